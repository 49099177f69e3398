/*
 * Offers one read/write locking interface over a backing chosen at construction: an in-process
 * ReentrantReadWriteLock, or a RandomFileLock on a file path. Each method branches on mode, so
 * lockRead pairs with unlockRead and lockWrite with unlockWrite in either mode.
 */
package SyviTra;

import java.io.RandomAccessFile;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class HybridLock {

  public static final int THREAD_LOCK = 0;
  public static final int FILE_LOCK = 1;

  private int mode;
  private RandomFileLock fileLock;

  private Lock readLock = null;
  private Lock writeLock = null;

  public HybridLock() {
    this(THREAD_LOCK, null);
  }

  /**
   * Any mode other than FILE_LOCK gets the in-memory lock; filePath is used only in file mode, and
   * only one of fileLock or the read/write pair is set.
   */
  public HybridLock(int mode, String filePath) {
    this.mode = mode;
    if (this.mode == FILE_LOCK) {
      fileLock = new RandomFileLock(filePath);
    } else {
      ReadWriteLock lock = new ReentrantReadWriteLock();
      readLock = lock.readLock();
      writeLock = lock.writeLock();
    }
  }

  public void lockRead() throws ConfigException {
    this.lockRead(1000);
  }

  /**
   * maxWait reaches only the file lock; in thread mode Lock.lock blocks until the lock is free.
   */
  public void lockRead(int maxWait) throws ConfigException {
    if (this.mode == FILE_LOCK) {
      fileLock.lockRead(maxWait);
    } else {
      readLock.lock();
    }
  }

  public void unlockRead() throws ConfigException {
    if (this.mode == FILE_LOCK) {
      fileLock.unlockRead();
    } else {
      readLock.unlock();
    }
  }

  public void lockWrite() throws ConfigException {
    this.lockWrite(1000);
  }

  public void lockWrite(int maxWait) throws ConfigException {
    if (this.mode == FILE_LOCK) {
      fileLock.lockWrite(maxWait);
    } else {
      writeLock.lock();
    }
  }

  public void unlockWrite() throws ConfigException {
    if (this.mode == FILE_LOCK) {
      fileLock.unlockWrite();
    } else {
      writeLock.unlock();
    }
  }

  /**
   * Thread mode keeps no error, so this returns null there.
   */
  public ConfigException getError() {
    if (this.mode == FILE_LOCK && fileLock != null) {
      return fileLock.getError();
    }
    return null;
  }

  public void sync() throws ConfigException {
    if (this.mode == FILE_LOCK) {
      fileLock.sync();
    }
  }

  public RandomAccessFile getFile() {
    if (this.mode == FILE_LOCK) {
      return fileLock.getFile();
    }
    return null;
  }
}
