/*
 * Receives log text at several named levels or at a numeric level, with close and flush for the
 * output behind it.
 */
package SyviTra;

public abstract interface MessageSink
{
  public abstract void debug(String message);

  public abstract void info(String message);

  public abstract void write(String message);

  public abstract void trace(String message);

  public abstract void warn(String message);

  public abstract void log(int level, String message);

  public abstract void close();

  public abstract void flush();
}
