/*
 * Receives status text at named levels or through a numeric level in report, with start and finish
 * hooks around the reporting.
 */
package SyviTra;

public abstract interface StatusSink
{
  public abstract void start();

  public abstract void debug(String message);

  public abstract void info(String message);

  public abstract void error(String message);

  public abstract void trace(String message);

  public abstract void warn(String message);

  public abstract void report(int level, String message);

  public abstract void finish();
}
