/*
 * Serves reads from an in-memory byte array window: offset is the next byte to hand out and limit
 * the exclusive end, so available() is their difference. read copies and advances, skip moves
 * offset, writing throws, and connect and close do nothing.
 */
package SyviTra;

public class ByteArrayStream extends ConnectionBase {
  private byte[] buffer;
  private int offset;
  private int limit;


  public ByteArrayStream() {
  }

  public ByteArrayStream(byte[] buff) {
    setBytes(buff);
  }

  public ByteArrayStream(byte[] buff, int off, int len) {
    setRange(buff, off, len);
  }

  public void setBytes(byte[] buff) {
    setRange(buff, 0, buff.length);
  }

  /**
   * limit is off + len; for example off 4 and len 10 give limit 14 and 10 bytes available.
   */
  public void setRange(byte[] buff, int off, int len) {
    this.buffer = buff;
    offset = off;
    limit = off + len;
  }

  public void reset() {
    this.buffer = null;
  }

  @Override
  public void close() {
  }

  @Override
  public boolean isConnected() {
    return true;
  }

  @Override
  public void connect() throws ConnectionIOException {
    // do nothing
  }

  @Override
  public int read(byte[] dest, int destOffset, int count) throws ConnectionIOException {
    int diff = available();
    int len = (count > diff) ? diff : count;
    if (len > 0) {
      System.arraycopy(this.buffer, this.offset, dest, destOffset, len);
      skip(len);
    }
    return len;
  }

  @Override
  public void write(byte[] data, int dataOffset, int count) throws ConnectionIOException {
    throw new java.lang.UnsupportedOperationException("No writing allowed!");
  }

  @Override
  public byte[] getBuffer() {
    return this.buffer;
  }

  @Override
  public int getOffset() {
    return this.offset;
  }

  @Override
  public int available() {
    return limit - offset;
  }

  @Override
  public void skip(int count) {
    this.offset += count;
  }
  
}
