package SyviTra;

import java.util.Objects;

/**
 * Text helpers.
 */
final class TextUtil {
	private TextUtil() {
	}

	/**
	 * Whether both are null or both hold the same text.
	 */
	static boolean equal(String a, String b) {
		return Objects.equals(a, b);
	}
}
