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

	/**
	 * True for the C types that hold a number: the integer, floating-point and numeric types.
	 */
	public static boolean isNumericType(short cType) {
		switch (cType) {
			case 2: case 4: case 5: case 7: case 8:
			case -6: case -15: case -16: case -17: case -18: case -25: case -26: case -27: case -28:
				return true;
			default:
				return false;
		}
	}
}
