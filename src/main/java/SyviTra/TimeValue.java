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

	protected TimeValue() {
	}

	private TimeValue(int hours, int minutes, int seconds, long nanos) {
		this.hours = hours;
		this.minutes = minutes;
		this.seconds = seconds;
		this.nanos = nanos;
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
}
