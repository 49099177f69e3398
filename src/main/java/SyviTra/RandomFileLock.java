package SyviTra;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

/**
 * Read/write lock on a file shared between processes: a read lock is a shared lock on the whole
 * file, a write lock an exclusive one. Waits are polled until maxWait milliseconds have passed.
 */
class RandomFileLock {

  private final String path;
  private RandomAccessFile file;
  private FileLock lock;
  private ConfigException error;

  public RandomFileLock(String path) {
    this.path = path;
  }

  public void lockRead(int maxWait) throws ConfigException {
    lock(true, maxWait);
  }

  public void unlockRead() throws ConfigException {
    unlock();
  }

  public void lockWrite(int maxWait) throws ConfigException {
    lock(false, maxWait);
  }

  public void unlockWrite() throws ConfigException {
    unlock();
  }

  /**
   * The last failure of a lock, unlock or sync, or null.
   */
  public ConfigException getError() {
    return error;
  }

  public void sync() throws ConfigException {
    try {
      if (file != null)
        file.getFD().sync();
    } catch (IOException e) {
      throw fail("SyncFailed", e);
    }
  }

  public RandomAccessFile getFile() {
    return file;
  }

  private void lock(boolean shared, int maxWait) throws ConfigException {
    long deadline = System.currentTimeMillis() + maxWait;
    try {
      if (file == null)
        file = new RandomAccessFile(path, "rw");
      while ((lock = tryLock(shared)) == null) {
        if (System.currentTimeMillis() >= deadline)
          throw error = new ConfigException("LockTimeout", "Timed out waiting for the lock on " + path + ".");
        Thread.sleep(10);
      }
    } catch (IOException | InterruptedException e) {
      throw fail("LockFailed", e);
    }
  }

  /**
   * A lock held by another RandomFileLock in this process counts as busy, like one held by another
   * process.
   */
  private FileLock tryLock(boolean shared) throws IOException {
    try {
      return file.getChannel().tryLock(0, Long.MAX_VALUE, shared);
    } catch (OverlappingFileLockException e) {
      return null;
    }
  }

  private void unlock() throws ConfigException {
    try {
      if (lock != null)
        lock.release();
      lock = null;
    } catch (IOException e) {
      throw fail("UnlockFailed", e);
    }
  }

  private ConfigException fail(String code, Exception e) {
    return error = new ConfigException(code, "Lock on " + path + " failed: " + e.getMessage());
  }
}
