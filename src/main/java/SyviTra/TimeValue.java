package SyviTra;

/**
 * A time of day with nanoseconds, as a SQL TIME value is read from or written to an application
 * buffer.
 */
public class TimeValue {
	private int hours;
	private int minutes;
	private int seconds;
	private long nanos;
	private boolean set;

	protected TimeValue() {
	}

	private TimeValue(int hours, int minutes, int seconds, long nanos) {
		this.hours = hours;
		this.minutes = minutes;
		this.seconds = seconds;
		this.nanos = nanos;
		this.set = true;
	}

	public static TimeValue of(int hours, int minutes, int seconds, int milliseconds) {
		return new TimeValue(hours, minutes, seconds, milliseconds * 1000000L);
	}

	/**
	 * A time whose fraction of a second is given in nanoseconds.
	 */
	public static TimeValue ofFraction(int hours, int minutes, int seconds, int nanos) {
		return new TimeValue(hours, minutes, seconds, nanos);
	}

	public int getHours() {
		return hours;
	}

	public int getMinutes() {
		return minutes;
	}

	public int getSeconds() {
		return seconds;
	}

	public long getNanos() {
		return nanos;
	}

	/**
	 * Whole days; a time of day has none.
	 */
	public int getDays() {
		return 0;
	}

	public int getMilliseconds() {
		return (int) (getNanos() / 1000000);
	}

	/**
	 * False for a value made without fields.
	 */
	public boolean isSet() {
		return set;
	}

	public java.sql.Time toTime() {
		return java.sql.Time.valueOf(java.time.LocalTime.of(hours, minutes, seconds));
	}

	/**
	 * A whole day leaves a time of day as it is.
	 */
	public void addDays(int delta) {
	}

	public void addHours(int delta) {
		addNanos(delta * 3600L * 1000000000L);
	}

	public void addMinutes(int delta) {
		addNanos(delta * 60L * 1000000000L);
	}

	public void addSeconds(int delta) {
		addNanos(delta * 1000000000L);
	}

	public void addNanos(int delta) {
		addNanos((long) delta);
	}

	/**
	 * Moves the time of day, wrapping around midnight.
	 */
	private void addNanos(long delta) {
		long n = Math.floorMod(nanoOfDay(this) + delta, 24L * 3600 * 1000000000L);
		nanos = n % 1000000000L;
		n /= 1000000000L;
		seconds = (int) (n % 60);
		minutes = (int) (n / 60 % 60);
		hours = (int) (n / 3600);
	}

	public TimeValue copy() {
		TimeValue copy = new TimeValue(hours, minutes, seconds, nanos);
		copy.set = set;
		return copy;
	}

	/**
	 * hh:mm:ss with the fraction of a second, if any.
	 */
	public String format(FormatOptions f) {
		StringBuilder buf = new StringBuilder(18);
		buf.append(hours < 10 ? "0" : "").append(hours).append(minutes < 10 ? ":0" : ":").append(minutes)
				.append(seconds < 10 ? ":0" : ":").append(seconds);
		if (nanos > 0) {
			appendFraction(buf, (int) nanos);
		}
		return buf.toString();
	}

	/**
	 * Orders by the time of day the fields give: -1, 0 or 1.
	 */
	public int compare(TimeValue d) {
		return Long.signum(Long.compare(nanoOfDay(this), nanoOfDay(d)));
	}

	/**
	 * Orders against the time of day of the date, in its own zone.
	 */
	public int compareToDate(CalendarDate d) {
		long other = ((d.getHour() * 60L + d.getMinute()) * 60 + d.getSecond()) * 1000000000L + d.getNanos();
		return Long.signum(Long.compare(nanoOfDay(this), other));
	}

	private static long nanoOfDay(TimeValue v) {
		return ((v.getHours() * 60L + v.getMinutes()) * 60 + v.getSeconds()) * 1000000000L + v.getNanos();
	}

	/**
	 * Appends the nanoseconds as a fraction of a second without trailing zeros: 500000000 gives ".5".
	 */
	protected static void appendFraction(StringBuilder buf, int nanos) {
		String digits = String.valueOf(1000000000L + nanos).substring(1).replaceFirst("0+$", "");
		buf.append('.').append(digits);
	}

	/*
	 * Helpers over a count of seconds (and nanoseconds) that the value kinds keep.
	 */
	protected static int plusDays(int seconds, int days) {
		return seconds + days * 24 * 3600;
	}

	protected static int plusHours(int seconds, int hours) {
		return seconds + hours * 3600;
	}

	protected static int plusMinutes(int seconds, int minutes) {
		return seconds + minutes * 60;
	}

	protected static int plusSeconds(int seconds, int delta) {
		return seconds + delta;
	}

	/**
	 * Adds seconds to a signed duration; the result's seconds and nanoseconds share one sign.
	 */
	protected static int[] plusSeconds(int seconds, int nanos, int delta) {
		long total = (seconds + (long) delta) * 1000000000L + nanos;
		return new int[] { (int) (total / 1000000000L), (int) (total % 1000000000L) };
	}

	/**
	 * Adds nanoseconds, carrying whole seconds; the nanoseconds stay within 0 to 999999999.
	 */
	protected static int[] plusNanos(int seconds, int nanos, int delta) {
		long total = seconds * 1000000000L + nanos + delta;
		return new int[] { (int) Math.floorDiv(total, 1000000000L), (int) Math.floorMod(total, 1000000000L) };
	}
}
