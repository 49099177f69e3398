/*
 * Time of day with a zone offset, stored as the local clock seconds minus the offset, plus nanos
 * and the offset in hhmm form. The getters add the offset back, so they report local clock time;
 * the add methods change the stored seconds and keep the offset. Formatting goes through a
 * Calendar in the zone looked up for the offset, and comparison with another such value uses local
 * clock time.
 */
package SyviTra;

import java.sql.Time;
import java.util.Calendar;
import java.util.Locale;

class OffsetTimeValue extends TimeValue
{
	private static TimeZoneLookup timeZones = new TimeZoneLookup();
	private static final long SECONDS_PER_DAY = 24 * 60 * 60;

	/**
	 * May fall outside one day: 01:00 at +0200 is stored as -3600.
	 */
	private int seconds; // seconds since midnight

	private int nanos;

	private short zoneOffset;

	protected OffsetTimeValue(int hours, int minutes, int seconds, int nanos, short zoneOffset)
	{
		this.seconds = hours * 60 * 60 + minutes * 60 + seconds; // seconds since midnight
		// For -0530, held as -530, /100 and %100 give -5 and -30, so both steps add time: 10:00 is
		// stored as 15:30.
		this.seconds -= (zoneOffset / 100) * 60 * 60; // adjust for GMT offset (hours)
		this.seconds -= (zoneOffset % 100) * 60; // adjust for GMT offset (minutes)
		this.nanos = nanos;
		this.zoneOffset = zoneOffset;
	}

	private OffsetTimeValue(int seconds, int nanos, short zoneOffset)
	{
		this.seconds = seconds;
		this.nanos = nanos;
		this.zoneOffset = zoneOffset;
	}

	@Override
	public int getDays()
	{
		// Local seconds divided by one day: 90000 gives 1.
		return (this.seconds + offsetSeconds()) / 24 / 60 / 60;
	}

	@Override
	public int getHours()
	{
		return (this.seconds + offsetSeconds()) / 60 / 60 % 24;
	}

	@Override
	public int getMinutes()
	{
		return (this.seconds + offsetSeconds()) / 60 % 60;
	}

	@Override
	public int getSeconds()
	{
		return (this.seconds + offsetSeconds()) % 60;
	}

	@Override
	public int getMilliseconds()
	{
		return this.nanos / (1000 * 1000);
	}

	@Override
	public long getNanos()
	{
		return this.nanos;
	}

	@Override
	public boolean isSet()
	{
		return true;
	}

	@Override
	public Time toTime()
	{
		// Treats the stored seconds as time after the epoch, so the Time carries the shifted
		// value, not the local clock time.
		return new Time(seconds * 1000 + nanos / (1000 * 1000));
	}

	@Override
	public void addHours(int hours)
	{
		this.seconds = plusHours(this.seconds, hours);
	}

	@Override
	public void addMinutes(int minutes)
	{
		this.seconds = plusMinutes(this.seconds, minutes);
	}

	@Override
	public void addSeconds(int seconds)
	{
		this.seconds = plusSeconds(this.seconds, seconds);
	}

	@Override
	public void addNanos(int nanos)
	{
		int[] result = plusNanos(this.seconds, this.nanos, nanos);
		this.seconds = result[0];
		this.nanos = result[1];
	}

	@Override
	public TimeValue copy()
	{
		// The private constructor takes the stored seconds as they are, so the offset is not
		// subtracted again.
		return new OffsetTimeValue(this.seconds, this.nanos, this.zoneOffset);
	}

	@Override
	public String format(FormatOptions formatOptions)
	{
		StringBuilder sb = new StringBuilder(12 + 10);

		Calendar calendar = Calendar.getInstance(timeZones.zoneFor(Integer.valueOf(zoneOffset)),
			(formatOptions.locale != null) ? formatOptions.locale : Locale.US);
		// The Calendar, set to the zone for zoneOffset, turns the stored seconds back into local
		// hour, minute and second.
		calendar.setTimeInMillis(seconds * 1000);
		int hours = calendar.get(Calendar.HOUR_OF_DAY);
		int minutes = calendar.get(Calendar.MINUTE);
		int seconds = calendar.get(Calendar.SECOND);
		sb.append((hours < 10) ? "0" : "").append(hours);
		sb.append((minutes < 10) ? ":0" : ":").append(minutes);
		sb.append((seconds < 10) ? ":0" : ":").append(seconds);
		if (nanos > 0)
			appendFraction(sb, nanos);

		if (zoneOffset != 0)
		{
			// Printed as sign, two-digit hours and minutes: -530 gives -05:30.
			sb.append((zoneOffset < 0) ? "-" : "+");
			int n = Math.abs(zoneOffset);
			int hour = n / 100;
			int minute = n % 100;
			sb.append((hour < 10) ? "0" : "").append(hour);
			sb.append(":").append((minute < 10) ? "0" : "").append(minute);
		}
		else
		{
			// flag 2 selects the "Z" notation for UTC
			if ((formatOptions.flags & 2) != 0)
				sb.append('Z');
			else
				sb.append("+00:00");
		}
		return sb.toString();
	}

	@Override
	public int hashCode()
	{
		// The offset is not mixed into the hash.
		return this.seconds ^ this.nanos;
	}

	@Override
	public int compare(TimeValue o)
	{
		if (o instanceof OffsetTimeValue)
		{
			// Compares local clock times, stored seconds plus offset, then nanos; other TimeValue
			// types go to the base class.
			int seconds = this.seconds + offsetSeconds();
			int other = ((OffsetTimeValue) o).seconds + ((OffsetTimeValue) o).offsetSeconds();
			if (seconds > other)
				return 1;
			if (seconds < other)
				return -1;
			int nanos = this.nanos - ((OffsetTimeValue) o).nanos;
			if (nanos > 0)
				return 1;
			if (nanos < 0)
				return -1;
			return 0;
		}
		return super.compare(o);
	}

	@Override
	public int compareToDate(CalendarDate d)
	{
		// Stored seconds wrapped into one day are compared with d's hour, minute and second less
		// d's zone offset as returned; on a tie the millisecond parts decide.
		long local = wrapSecondOfDay(this.seconds);
		long parts = d.getHour() * 60 * 60 + d.getMinute() * 60 + d.getSecond();
		int zoneOffset = d.getZoneOffset();
		if (zoneOffset != 0)
			parts = wrapSecondOfDay(parts - zoneOffset);
		if (local == parts)
		{
			int millis = this.nanos / (1000 * 1000);
			int date = d.getMillisecond();
			if (millis == date)
				return 0;
			if (millis > date)
				return 1;
			return -1;
		}
		if (local > parts)
			return 1;
		return -1;
	}

	private int offsetSeconds()
	{
		return (zoneOffset / 100) * 60 * 60 + (zoneOffset % 100) * 60;
	}

	private static long wrapSecondOfDay(long seconds)
	{
		// Shifts by at most one day: -3600 becomes 82800, and exactly 86400 stays as is.
		if (seconds < 0)
			seconds += SECONDS_PER_DAY;
		else if (seconds > SECONDS_PER_DAY)
			seconds -= SECONDS_PER_DAY;
		return seconds;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return copy();
	}
}
