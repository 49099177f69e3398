package SyviTra;

import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.time.temporal.IsoFields;
import java.util.Date;
import java.util.TimeZone;

/**
 * A point in time: milliseconds since the epoch, the nanoseconds within that second and the time
 * zone the value is read in.
 */
public class CalendarDate {
	private long millis;
	private int nanos;
	private final TimeZone timeZone;
	private int format;

	public CalendarDate(long millis, int nanos, TimeZone timeZone) {
		this.millis = millis;
		this.nanos = nanos;
		this.timeZone = timeZone;
	}

	/**
	 * Now, in the local time zone.
	 */
	public CalendarDate() {
		this(System.currentTimeMillis(), 0, TimeZone.getDefault());
		nanos = (int)(millis % 1000) * 1000000;
	}

	/**
	 * Midnight of the given day (month 1 to 12) in the local time zone.
	 */
	public CalendarDate(int year, int month, int day) {
		this(year, month, day, 0, 0, 0);
	}

	public CalendarDate(int year, int month, int day, int hour, int minute, int second) {
		this(LocalDateTime.of(year, month, day, hour, minute, second).atZone(TimeZone.getDefault().toZoneId()).toInstant().toEpochMilli(), 0, TimeZone.getDefault());
	}

	/**
	 * The given day and time (month 1 to 12) with its milliseconds, in the local time zone.
	 */
	public CalendarDate(int year, int month, int day, int hour, int minute, int second, int millisecond) {
		this(year, month, day, hour, minute, second);
		millis += millisecond;
		nanos = millisecond * 1000000;
	}

	/**
	 * The value with the date and time it shows in the local time zone read in the calendar's
	 * zone instead, as JDBC's setDate and setTimestamp with a Calendar take it.
	 */
	public static <T extends Date> T withCalendar(T value, java.util.Calendar calendar) {
		LocalDateTime local = new Timestamp(value.getTime()).toLocalDateTime();
		@SuppressWarnings("unchecked")
		T result = (T) value.clone();
		result.setTime(local.atZone(calendar.getTimeZone().toZoneId()).toInstant().toEpochMilli());
		if (value instanceof Timestamp) {
			((Timestamp) result).setNanos(((Timestamp) value).getNanos());
		}
		return result;
	}

	/**
	 * The instant of a Date, in the local time zone.
	 */
	public CalendarDate(Date date) {
		this(date.getTime(), (int)Math.floorMod(date.getTime(), 1000L) * 1000000, TimeZone.getDefault());
	}

	/**
	 * The instant that many ticks (100 ns units) from the epoch, in the local time zone.
	 */
	public CalendarDate(long ticks) {
		this(Math.floorDiv(ticks, 10000L), (int)Math.floorMod(ticks, 10000000L) * 100, TimeZone.getDefault());
	}

	public static CalendarDate utcNow() {
		CalendarDate now = new CalendarDate();
		return new CalendarDate(now.millis, now.nanos, TimeZone.getTimeZone("UTC"));
	}

	private ZonedDateTime local() {
		return Instant.ofEpochMilli(millis).atZone(timeZone.toZoneId());
	}

	private void setLocal(ZonedDateTime value) {
		millis = value.toInstant().toEpochMilli();
	}

	public int getYear() {
		return local().getYear();
	}

	public void setYear(int year) {
		setLocal(local().withYear(year));
	}

	public int getMonth() {
		return local().getMonthValue();
	}

	public int getDay() {
		return local().getDayOfMonth();
	}

	public int getDayOfYear() {
		return local().getDayOfYear();
	}

	/**
	 * 0 for Sunday to 6 for Saturday.
	 */
	public int getDayOfWeek() {
		return local().getDayOfWeek().getValue() % 7;
	}

	/**
	 * 1 for Monday to 7 for Sunday.
	 */
	public int getIsoDayOfWeek() {
		return local().getDayOfWeek().getValue();
	}

	public int getIsoWeek() {
		return local().get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
	}

	public int getIsoYear() {
		return local().get(IsoFields.WEEK_BASED_YEAR);
	}

	public int getHour() {
		return local().getHour();
	}

	public int getMinute() {
		return local().getMinute();
	}

	public int getSecond() {
		return local().getSecond();
	}

	public int getMillisecond() {
		return nanos / 1000000;
	}

	public int getNanosecond() {
		return nanos;
	}

	public void addDays(int days) {
		setLocal(local().plusDays(days));
	}

	public void addMonths(int months) {
		setLocal(local().plusMonths(months));
	}

	/**
	 * Whole days from the given date to this one, after moving this one by offsetMillis.
	 */
	public int daysBetween(CalendarDate from, int offsetMillis) {
		return (int)ChronoUnit.DAYS.between(from.local(), Instant.ofEpochMilli(millis + offsetMillis).atZone(timeZone.toZoneId()));
	}

	public Date toDate() {
		return new Date(millis);
	}

	public Timestamp toTimestamp() {
		Timestamp ts = new Timestamp(millis);
		ts.setNanos(nanos);
		return ts;
	}

	/**
	 * The time since the epoch in ticks of 100 ns; negative before 1970.
	 */
	public long getTicks() {
		return millis * 10000L + (nanos % 1000000) / 100;
	}

	public void adjustYear(int years) {
		setLocal(local().plusYears(years));
	}

	/**
	 * The fraction of the second, in ticks of 100 ns.
	 */
	public void setFraction(long ticks) {
		nanos = (int)(ticks * 100);
		millis = Math.floorDiv(millis, 1000L) * 1000L + nanos / 1000000;
	}

	/**
	 * The kind of value the instant stands for: 0 timestamp, 1 date, 2 time.
	 */
	public void setFormat(int format) {
		this.format = format;
	}

	public int getFormat() {
		return format;
	}

	public long getMillis() {
		return millis;
	}

	public int getNanos() {
		return nanos;
	}

	/**
	 * The zone's offset from UTC at this instant, in seconds.
	 */
	public int getZoneOffset() {
		return timeZone.getOffset(millis) / 1000;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}
	/**
	 * The sortable form yyyy-MM-ddTHH:mm:ss in the value's time zone; a date only yyyy-MM-dd and a
	 * time only HH:mm:ss.
	 */
	@Override
	public String toString() {
		return format(format == 1 ? "yyyy-MM-dd" : format == 2 ? "HH:mm:ss" : "s");
	}

	/**
	 * Formats the value in its time zone: "s" is the sortable form yyyy-MM-ddTHH:mm:ss, any other
	 * pattern is a SimpleDateFormat pattern.
	 */
	public String format(String pattern) {
		java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("s".equals(pattern) ? "yyyy-MM-dd'T'HH:mm:ss" : pattern);
		f.setTimeZone(timeZone);
		return f.format(new Date(millis));
	}
}
