package SyviTra;

import java.math.BigDecimal;

/**
 * Decimal numbers read from and written as attribute text.
 */
public class NumberUtils {
	/**
	 * The number the text holds, or the default when it is null, blank or not a number.
	 */
	public static BigDecimal parseDecimal(String text, BigDecimal defaultValue) {
		try {
			return text == null || text.isBlank() ? defaultValue : new BigDecimal(text.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * The plain text of the number, without an exponent or trailing zeros after the point.
	 */
	public static String format(BigDecimal value) {
		String text = value.toPlainString();
		return text.contains(".") ? text.replaceFirst("\\.?0+$", "") : text;
	}
}
