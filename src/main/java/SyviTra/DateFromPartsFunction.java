/*
 * Evaluates the SQL DATEFROMPARTS function, registered with Types.DATE, turning year, month and
 * day arguments into a CalendarDate, or into null when any argument is null.
 */
package SyviTra;

import java.sql.Types;

public class DateFromPartsFunction extends SqlFunction {
  public DateFromPartsFunction() {
    super("DATEFROMPARTS", Types.DATE, 3, 3);
  }

  @Override
  public Object evaluate(EvalContext ctx, Object[] parameters)
      throws Exception {
    checkArgs(parameters);

    if (isNull(parameters[0]) ||
        isNull(parameters[1]) ||
        isNull(parameters[2]))
      return null;

    int year = converter.toInt(parameters[0], 0);
    int month = converter.toInt(parameters[1], 0);
    int day = converter.toInt(parameters[2], 0);

    // Checks run year, then month, then day, so only the first bad part is reported. Day is
    // bounded only to 1–31, so 2023, 2, 30 passes here and is left to CalendarDate.
    if (year < 0)
      throw SqlErrors.create("Function", SqlErrors.format("Year is not a valid value."), new Object[0]);
    else if (month < 1 || month > 12)
      throw SqlErrors.create("Function", SqlErrors.format("Month is not a valid value."), new Object[0]);
    else if (day < 1 || day > 31)
      throw SqlErrors.create("Function", SqlErrors.format("Day is not a valid value."), new Object[0]);

    return new CalendarDate(year, month, day);
  }
}
