package SyviTra;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats the current time with a date pattern.
 */
public class DateFormatter {
	public String format(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
