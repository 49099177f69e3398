package SyviTra;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An OutputStream that chunks writes into large blocks for a ByteSink
 */
class ChunkedOutputStream extends OutputStream {

  private GrowableBuffer buffer = new GrowableBuffer();
  private DataSink sink;

  /**
   * Construct a new ChunkedOutputStream
   * @param sink ByteSink to receive written data
   */
  ChunkedOutputStream(DataSink sink) {
    this.sink = sink;
  }

  @Override
  public void write(int b) throws IOException {
    buffer.append((byte)b);
    // Data is handed to the sink in blocks of at least 128 KiB (131072 bytes), except for the
    // final block flushed on close.
    if (buffer.length() >= 131072)
      flush();
  }

  @Override
  public void write(byte[] b, int offset, int length) throws IOException {
    // The caller's array is copied before appending.
    buffer.append(ByteUtils.copy(b, offset, length), length);
    if (buffer.length() >= 131072)
      flush();
  }

  @Override
  public void flush() throws IOException {
    if (buffer.length() > 0) {
      sink.write(buffer.getBytes(), 0, buffer.length());
      buffer.clear();
    }
  }

  @Override
  public void close() throws IOException {
    // After the last data is flushed, an empty buffer is written to the sink. Close therefore
    // always sends one empty write after any remaining data.
    flush();
    buffer.clear();
    sink.write(buffer.getBytes(), 0, buffer.length());
  }
}
