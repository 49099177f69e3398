/*
 * Truncates a date or timestamp to the start of a named unit, from millennium down to second, as a
 * SQL function. It takes a unit name, a value, and optionally the name of the first day of the
 * week. A static table maps lowercase unit names to ExtractField values. evaluate looks up the
 * unit, converts the value to a CalendarDate, and builds a new CalendarDate with every finer field
 * reset; parseDatePart exposes the same lookup to other code.
 */
package SyviTra;

import java.sql.Types;
import java.util.Hashtable;

public class DateTruncFunction extends SqlFunction
{
	/**
	 * Keys are all lowercase and callers lowercase their input before lookup. "dayofyear" and
	 * "weekday" map to DAY, so they truncate exactly as "day" does.
	 */
	private static final Hashtable<String,ExtractField> datePartMap = new Hashtable<String,ExtractField>();

	static {
		datePartMap.put("millennium", ExtractField.MILLENNIUM);
		datePartMap.put("century", ExtractField.CENTURY);
		datePartMap.put("decade", ExtractField.DECADE);
		datePartMap.put("year", ExtractField.YEAR);
		datePartMap.put("quarter", ExtractField.QUARTER);
		datePartMap.put("month", ExtractField.MONTH);
		datePartMap.put("week", ExtractField.WEEK);
		datePartMap.put("dayofyear", ExtractField.DAY);
		datePartMap.put("weekday", ExtractField.DAY);
		datePartMap.put("day", ExtractField.DAY);
		datePartMap.put("hour", ExtractField.HOUR);
		datePartMap.put("minute", ExtractField.MINUTE);
		datePartMap.put("second", ExtractField.SECOND);
	}

	public DateTruncFunction()
	{
		super("DATE_TRUNC2", Types.TIMESTAMP, 2, 3);
	}

	@Override
	public Object evaluate(EvalContext context, Object[] parms) throws Exception
	{
		checkArgs(parms);

		// An empty or null unit name is an error. A null value, checked after it, makes the
		// function return SQL null.
		if (isNull(parms[0]) || converter.toText(parms[0], (String) null).length() <= 0)
			throw SqlErrors.create("Function", SqlErrors.format("The date part cannot be null."), new Object[0]);
		if (isNull(parms[1]))
			return null;

		// Convert to first-day-of-week if it was supplied (Sunday is 0, Saturday is 6).
		int fdow = 0;
		// A name that matches no weekday, in any case, leaves fdow at 0 (Sunday) without raising
		// an error.
		if (parms.length > 2 && !isNull(parms[2]))
		{
			String srow = converter.toText(parms[2], (String) null);
			int first_day_of_week = 0;

			if (StringUtils.equalsIgnoreCase(srow, "sunday"))
				first_day_of_week = 0;
			else if (StringUtils.equalsIgnoreCase(srow, "monday"))
				first_day_of_week = 1;
			else if (StringUtils.equalsIgnoreCase(srow, "tuesday"))
				first_day_of_week = 2;
			else if (StringUtils.equalsIgnoreCase(srow, "wednesday"))
				first_day_of_week = 3;
			else if (StringUtils.equalsIgnoreCase(srow, "thursday"))
				first_day_of_week = 4;
			else if (StringUtils.equalsIgnoreCase(srow, "friday"))
				first_day_of_week = 5;
			else if (StringUtils.equalsIgnoreCase(srow, "saturday"))
				first_day_of_week = 6;

			fdow = first_day_of_week;
		}

		Object result = null;
		CalendarDate cd1 = converter.toValueTuple(parms[1], (CalendarDate) null);

		// Convert the datepart into a known enum for easier comparisons later.
		String datepart = converter.toText(parms[0], (String) null).toLowerCase();
		ExtractField part = ExtractField.NONE;
		// An unknown unit stays NONE, so the switch reaches default and throws.
		if (datePartMap.containsKey(datepart))
			part = datePartMap.get(datepart.toLowerCase());


		switch (part)
		{
			case MILLENNIUM:
				// Integer division drops the lower digits, so year 2024 gives 2000 here, 2000 for
				// CENTURY and 2020 for DECADE.
				int mil = (cd1.getYear() / 1000) * 1000;
				result = new CalendarDate(mil, 1, 1);
				break;

			case CENTURY:
				int cent = (cd1.getYear() / 100) * 100;
				result = new CalendarDate(cent, 1, 1);
				break;

			case DECADE:
				int dec = (cd1.getYear() / 10) * 10;
				result = new CalendarDate(dec, 1, 1);
				break;

			case YEAR:
				result = new CalendarDate(cd1.getYear(), 1, 1);
				break;

			case QUARTER:
				// The month index is zero-based before dividing, so August (8) gives (7 / 3) = 2,
				// and the result starts in month 2 * 3 + 1 = 7.
				int q = (cd1.getMonth() - 1) / 3;
				result = new CalendarDate(cd1.getYear(), (q * 3) + 1, 1);
				break;

			case MONTH:
				result = new CalendarDate(cd1.getYear(), cd1.getMonth(), 1);
				break;

			case WEEK:
				// The walk-back is the days since the last first-day-of-week. With fdow 1
				// (Monday), Wednesday (3) steps back 2 days. Sunday (0) gives 0 - 1 + 7 = 6 days
				// back to the previous Monday.
				int cdow = cd1.getDayOfWeek();
				int walkback = 0;
				if (cdow > fdow)
					walkback = cdow - fdow;
				else if (cdow < fdow)
					walkback = (cdow - fdow) + 7;
				result = new CalendarDate(cd1.getYear(), cd1.getMonth(), cd1.getDay());
				((CalendarDate)result).addDays(-walkback);
				break;

			case DAY:
				// The three-argument constructor carries no hour, minute or second, so the time of
				// day is dropped.
				result = new CalendarDate(cd1.getYear(), cd1.getMonth(), cd1.getDay());
				break;

			case HOUR:
				result = new CalendarDate(cd1.getYear(), cd1.getMonth(), cd1.getDay(), cd1.getHour(), 0, 0);
				break;

			case MINUTE:
				result = new CalendarDate(cd1.getYear(), cd1.getMonth(), cd1.getDay(), cd1.getHour(), cd1.getMinute(), 0);
				break;

			case SECOND:
				result = new CalendarDate(cd1.getYear(), cd1.getMonth(), cd1.getDay(), cd1.getHour(), cd1.getMinute(), cd1.getSecond());
				break;

			default:
				throw SqlErrors.create("Function", SqlErrors.format("Invalid date-part string."), new Object[0]);
		}
		return result;
	}

	/**
	 * Uses the same table as evaluate and returns NONE rather than throwing for an unknown name.
	 */
	public static ExtractField parseDatePart(String s)
	{
		String tmp = s.toLowerCase();
		if (datePartMap.containsKey(tmp))
			return datePartMap.get(tmp);
		else
			return ExtractField.NONE;
	}
}
