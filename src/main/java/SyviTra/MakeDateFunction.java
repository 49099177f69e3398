/*
 * SQL MAKEDATE(year, dayOfYear): builds the date that is dayOfYear-1 days after 1 January of the
 * year. It returns null for null, non-numeric or out-of-range input, or for dates past 9999-12-31.
 */
package SyviTra;

public class MakeDateFunction extends SqlFunction {
	public MakeDateFunction()
	{
		super("MAKEDATE", 91, 2, 2);
	}

	@Override
	public Object evaluate(EvalContext context, Object[] args) throws Exception
	{
		checkArgs(args);
		if (isNull(args[0]) || isNull(args[1])) {
			return null;
		}
		int n = 9999;
		int year = StringUtils.parseInt(args[0] + "", -1);
		int doy = StringUtils.parseInt(args[1] + "", -1);
		if (((doy < 1) || (year < 0)) || (year > n)) {
			return null;
		}

		// Two-digit years are widened: 24 becomes 2024 and 85 becomes 1985, while 100 and above
		// stay as given.
		if (year < 70) year += 2000;
		if ((year >= 70) && (year <= 99)) year += 1900;
		CalendarDate maxDate = new CalendarDate(n, 12, 31);
		CalendarDate ans = new CalendarDate(year, 1, 1);
		// Rejects a day count that would run past the 9999-12-31 cap.
		if (doy - 1 > maxDate.daysBetween(ans, 0)) {
			return null;
		}
		ans.addDays(doy - 1);
		return ans;
	}
}
