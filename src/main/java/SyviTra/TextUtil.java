package SyviTra;

import java.util.Objects;

/**
 * Text helpers.
 */
final class TextUtil {
	private TextUtil() {
	}

	/** The pieces between the delimiters, empty ones included except those after the last piece. */
	static String[] split(String text, String delimiter) {
		return text.split(java.util.regex.Pattern.quote(delimiter));
	}

	/**
	 * Whether both are null or both hold the same text.
	 */
	static boolean equal(String a, String b) {
		return Objects.equals(a, b);
	}
}
