/*
 * OutputStream adaptor that sends written bytes through a DeflaterOutput into a ByteSink wrapped
 * around the target stream. writeHeader and writeTrailer are hooks for subclasses: the header goes
 * out once, before the first data or at close, and the trailer after the encoder finishes. After
 * close every write or flush throws IOException, while a second close does nothing.
 */
package SyviTra;

import java.io.IOException;
import java.io.OutputStream;

class WrappedOutputStream extends OutputStream {
 
  protected DeflaterOutput encoder = null;
  protected ByteSinkStream stream = null;
  protected boolean headerWritten = false;
  
  /**
   * Both constructors set this to false, so a new stream starts open.
   */
  boolean closed = true;
 

  /**
   * Leaves the encoder and sink null, so a subclass must set them before anything is written or
   * closed.
   */
  public WrappedOutputStream() {
    this.stream = null;
    this.encoder = null;
    this.closed = false;
  }

  public WrappedOutputStream(OutputStream sos) {
    super();
    this.stream = new ByteSinkStream(sos, null);
    this.encoder = new DeflaterOutput(this.stream);
    this.headerWritten = false;
    this.closed = false;
  }
  
  void setAutoFlush(boolean onOff) {
    if (stream != null) {
      stream.setAutoFlush(onOff);
    }
  }
  
  /**
   * Writes one byte straight to the sink, outside the compressed data (for headers).
   */
  void writeByte(int theByte) throws IOException {
    stream.writeByte((byte) theByte);
  }

  protected void writeHeader() throws IOException {
  }

  protected void writeTrailer() throws IOException {
  }

  @Override
  public void write(int b) throws IOException {
    // Single bytes go through the array path so the closed check and the header step apply to them
    // too.
    byte[] buf = new byte[1];
    buf[0] = (byte) b;
    write(buf, 0, 1);
  }
  
  @Override
  public void write(byte[] b) throws IOException {
    write(b, 0, b.length);
  }
  
  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    if (closed) {
      throw new IOException("Output stream was already closed.");
    }
    // Rejects a negative offset and any range that ends past the array.
    if (off < 0 || off + len > b.length) {
      throw new ArrayIndexOutOfBoundsException("Array index out of bounds.");
    }
    if (!headerWritten) {
      writeHeader();
      headerWritten = true;
    }
    encoder.write(b, off, len);
  }
  
  @Override
  public void close() throws IOException {
    if (closed) {
      return;
    }
    // Even a stream that never received data gets its header before the trailer.
    if (!headerWritten) {
      writeHeader();
    }
    // The encoder must finish before the trailer so the trailer follows all encoded data; the sink
    // is flushed before it is closed.
    encoder.finish();
    writeTrailer();
    stream.flush();
    stream.close();
    closed = true;
  }
  
  @Override
  public void flush() throws IOException {
    if (closed) {
      throw new IOException("Output stream was already closed.");
    }
    // Closes the encoder before flushing the sink.
    encoder.close();
    stream.flush();
  }
  
  protected void writeNumber(int number) throws IOException {
    encoder.writeInt(number);
  }

}
