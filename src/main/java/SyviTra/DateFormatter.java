package SyviTra;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A point in time, the current time when created: formats it with a date pattern, and serves as a
 * timer that is moved on by seconds and compared with now.
 */
public class DateFormatter implements Comparable<DateFormatter> {
	private final long millis;

	public DateFormatter() {
		this(System.currentTimeMillis());
	}

	private DateFormatter(long millis) {
		this.millis = millis;
	}

	public static DateFormatter now() {
		return new DateFormatter();
	}

	/** The time that many seconds later. */
	public DateFormatter plus(int seconds) {
		return new DateFormatter(millis + seconds * 1000L);
	}

	@Override
	public int compareTo(DateFormatter other) {
		return Long.compare(millis, other.millis);
	}

	public String format(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}
}
