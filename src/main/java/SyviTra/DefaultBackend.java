package SyviTra;

import java.io.RandomAccessFile;

/**
 * The default backend: a file opened read-only under mode 0 and read-write (created if missing)
 * under any other mode.
 */
class DefaultBackend extends Backend {
  private final String fileName;
  private RandomAccessFile file;

  public DefaultBackend(String fileName) {
    this.fileName = fileName;
  }

  @Override
  public void open(int mode) throws Exception {
    close();
    file = new RandomAccessFile(fileName, mode == 0 ? "r" : "rw");
  }

  @Override
  public void close() throws Exception {
    if (file != null)
      file.close();
    file = null;
  }
}
