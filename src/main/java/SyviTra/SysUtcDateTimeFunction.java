/*
 * Implements SYSUTCDATETIME, which takes no arguments and returns the current UTC time as a
 * timestamp.
 */
package SyviTra;

public class SysUtcDateTimeFunction extends SqlFunction
{
  public SysUtcDateTimeFunction()
  {
    super("SYSUTCDATETIME", 93, 0, 0);
  }

  @Override
  public Object evaluate(EvalContext ctx, Object[] args) throws Exception
  {
    checkArgs(args);
    return CalendarDate.utcNow().toTimestamp();
  }
}
