/*
 * Implements a SQL DATEPART function that returns one numeric component of a date. evaluate takes
 * a part name, a date given as CalendarDate or text, and an optional first-day-of-week from 1 to
 * 7. It resolves the part through a table of names and abbreviations and computes the value mostly
 * from CalendarDate getters. A null date yields null, while a missing, empty or unknown part name,
 * a bad first-day value and the tzoffset part raise errors.
 */
package SyviTra;

import java.util.Calendar;
import java.util.Hashtable;

public class DatePartFunction extends SqlFunction 
{
	/**
	 * Keys are lowercase because evaluate lowercases the requested part before lookup. Several
	 * aliases map to each field, and names such as y map to day of year, not year.
	 */
	private static final Hashtable<String, ExtractField> PART_TYPES = new Hashtable<String, ExtractField>();
	
	static
	{
        PART_TYPES.put("year", ExtractField.YEAR);
		PART_TYPES.put("yy", ExtractField.YEAR);
		PART_TYPES.put("yyyy", ExtractField.YEAR);
        PART_TYPES.put("quarter", ExtractField.QUARTER);
		PART_TYPES.put("qq", ExtractField.QUARTER);
		PART_TYPES.put("q", ExtractField.QUARTER);
		PART_TYPES.put("month", ExtractField.MONTH);
		PART_TYPES.put("mm", ExtractField.MONTH);
		PART_TYPES.put("m", ExtractField.MONTH);
        PART_TYPES.put("dayofyear", ExtractField.DAY_OF_YEAR);
		PART_TYPES.put("dy", ExtractField.DAY_OF_YEAR);
		PART_TYPES.put("y", ExtractField.DAY_OF_YEAR);
		PART_TYPES.put("day", ExtractField.DAY);
		PART_TYPES.put("dd", ExtractField.DAY);
		PART_TYPES.put("d", ExtractField.DAY);
        PART_TYPES.put("week", ExtractField.WEEK);
		PART_TYPES.put("wk", ExtractField.WEEK);
		PART_TYPES.put("ww", ExtractField.WEEK);
		PART_TYPES.put("weekday", ExtractField.WEEKDAY);
		PART_TYPES.put("dw", ExtractField.WEEKDAY);
		PART_TYPES.put("hour", ExtractField.HOUR);
		PART_TYPES.put("hh", ExtractField.HOUR);
		PART_TYPES.put("minute", ExtractField.MINUTE);
		PART_TYPES.put("mi", ExtractField.MINUTE);
		PART_TYPES.put("n", ExtractField.MINUTE);
		PART_TYPES.put("second", ExtractField.SECOND);
		PART_TYPES.put("ss", ExtractField.SECOND);
		PART_TYPES.put("s", ExtractField.SECOND);
		PART_TYPES.put("millisecond", ExtractField.MILLISECOND);
		PART_TYPES.put("ms", ExtractField.MILLISECOND);
		PART_TYPES.put("microsecond", ExtractField.MICROSECOND);
		PART_TYPES.put("mcs", ExtractField.MICROSECOND);
		PART_TYPES.put("nanosecond", ExtractField.NANOSECOND);
		PART_TYPES.put("ns", ExtractField.NANOSECOND);
		PART_TYPES.put("tzoffset", ExtractField.TZ_OFFSET);
		PART_TYPES.put("tz", ExtractField.TZ_OFFSET);
        PART_TYPES.put("iso_week", ExtractField.ISO_WEEK);
		PART_TYPES.put("isowk", ExtractField.ISO_WEEK);
		PART_TYPES.put("isoww", ExtractField.ISO_WEEK);
		PART_TYPES.put("isoweek", ExtractField.ISO_WEEK);
		PART_TYPES.put("isodow", ExtractField.ISO_DAY_OF_WEEK);
		PART_TYPES.put("isoyear", ExtractField.ISO_YEAR);
	}
	
    public DatePartFunction()
    {
        super("DATEPART", 4, 2, 3);
    }
    
    @Override
    public Object evaluate(EvalContext ctx, Object[] params) throws Exception
    {
        Object result = null;
        checkArgs(params);
        
        // A null or empty part name fails below with the null-part error rather than returning
        // null.
        if (!isNull(params[0]) && converter.toText(params[0], (String) null).length() > 0)
        {
            String datePart = converter.toText(params[0], (String) null).toLowerCase();
            
            if (isNull(params[1]))
            {
                result = null;
            }
            else
            {
                CalendarDate date = null;
                
                if (params[1] instanceof CalendarDate)
                {
                    date = (CalendarDate) params[1];
                }
                else
                {
                    // Non-date values are converted to text and parsed. Blank text returns null at
                    // once, before the first-day argument is checked.
                    String dateString = converter.toText(params[1], (String) null);
                    
                    if (StringUtils.isBlank(dateString))
                    {
                        return null;
                    }
                    else
                    {
                        date = converter.toValueTuple((Object) dateString, (CalendarDate) null);
                    }
                }
                
                String dateFirstString = "";
                
                if (params.length > 2)
                {
                    dateFirstString = converter.toText(params[2], (String) null);
                }
                
                // Defaults to 7 when the third argument is absent or empty; any unparsable value,
                // or one outside 1 to 7, raises the same error.
                int dateFirst = 7;
                boolean failed = false;
                
                try
                {
                    if (dateFirstString != null && dateFirstString.length() > 0)
                    {
                        dateFirst = Integer.parseInt(dateFirstString);
                    }
                    
                    if (!(dateFirst >= 1 && dateFirst <= 7))
                    {
                        failed = true;
                    }
                }
                catch (Exception ex)
                {
                    failed = true;
                }
                
                if (failed)
                {
                    throw SqlErrors.create("Function", SqlErrors.format("The datefirst parameter must be an integer from 1 to 7."), new Object[0]);
                }
                
                // Converts to a java.util.Calendar day constant: 7 becomes 1 (SUNDAY), 1 becomes 2
                // (MONDAY) and 6 becomes 7 (SATURDAY).
                dateFirst = (dateFirst % 7) + 1;
                
                ExtractField partType = ExtractField.NONE;
                
                // An unknown name leaves NONE, which falls to the default branch and raises the
                // invalid-part error.
                if (PART_TYPES.containsKey(datePart))
                {
                    partType = PART_TYPES.get(datePart);
                }
                
                switch (partType)
                {
                    case DAY:
                    {
                        result = date.getDay();
                        break;
                    }
                    case DAY_OF_YEAR:
                    {
                        result = date.getDayOfYear();
                        break;
                    }
                    case HOUR:
                    {
                        result = date.getHour();
                        break;
                    }
                    case ISO_DAY_OF_WEEK:
                    {
                        result = date.getIsoDayOfWeek();
                        break;
                    }
                    case ISO_WEEK:
                    {
                        result = date.getIsoWeek();
                        break;
                    }
                    case ISO_YEAR:
                    {
                        result = date.getIsoYear();
                        break;
                    }
                    case MICROSECOND:
                    {
                        // Integer division truncates, e.g. 123456789 ns gives 123456.
                        result = date.getNanosecond() / 1000;
                        break;
                    }
                    case MILLISECOND:
                    {
                        result = date.getMillisecond();
                        break;
                    }
                    case MINUTE:
                    {
                        result = date.getMinute();
                        break;
                    }
                    case MONTH:
                    {
                        result = date.getMonth();
                        break;
                    }
                    case NANOSECOND:
                    {
                        result = date.getNanosecond();
                        break;
                    }
                    case QUARTER:
                    {
                        // With a 1-based month, each group of three months maps to a value from 1
                        // to 4, e.g. August (8) gives 7/3+1 = 3.
                        result = ((date.getMonth() - 1) / 3) + 1;
                        break;
                    }
                    case SECOND:
                    {
                        result = date.getSecond();
                        break;
                    }
                    case TZ_OFFSET:
                    {
                        throw SqlErrors.create("Function", SqlErrors.format("TZoffset is not yet supported."), new Object[0]);
                    }
                    case WEEK:
                    {
                        // Uses a Calendar in the default time zone and locale. Besides the chosen
                        // first day, the week number therefore also depends on the locale's
                        // minimal days in the first week.
                        Calendar cal = Calendar.getInstance();
                        cal.setFirstDayOfWeek(dateFirst);
                        cal.setTime(date.toDate());
                        result = cal.get(Calendar.WEEK_OF_YEAR);
                        break;
                    }
                    case WEEKDAY:
                    {
                        // Shifts the day so the configured first day counts as 1, wrapping by
                        // adding 8 instead of 1: day 2 with dateFirst 2 gives 1, and day 1 with
                        // dateFirst 2 gives 1 - 2 + 8 = 7.
                        int day = date.getDayOfWeek() + 1;
                        
                        if (day >= dateFirst)
                        {
                            result = day - dateFirst + 1;
                        }
                        else
                        {
                            result = day - dateFirst + 8;
                        }
                        
                        break;
                    }
                    case YEAR:
                    {
                        result = date.getYear();
                        break;
                    }
                    default:
                    {
                        throw SqlErrors.create("Function", SqlErrors.format("Invalid date-part string."), new Object[0]);
                    }
                }
            }
        }
        else
        {
            throw SqlErrors.create("Function", SqlErrors.format("The date part cannot be null."), new Object[0]);
        }
        
        return result;
    }
}
