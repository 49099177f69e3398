package SyviTra;

import java.util.TimeZone;

/**
 * A point in time: milliseconds since the epoch, the nanoseconds within that second and the time
 * zone the value is read in.
 */
public class CalendarDate {
	private final long millis;
	private final int nanos;
	private final TimeZone timeZone;

	public CalendarDate(long millis, int nanos, TimeZone timeZone) {
		this.millis = millis;
		this.nanos = nanos;
		this.timeZone = timeZone;
	}

	public long getMillis() {
		return millis;
	}

	public int getNanos() {
		return nanos;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}
}
