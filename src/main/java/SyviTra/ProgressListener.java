/*
 * Callback for coded messages and for progress given as a position plus a percentage.
 */
package SyviTra;

public abstract interface ProgressListener
{
  public abstract void onMessage(int code, String message);

  public abstract void onProgress(long position, int percent);
}
