package SyviTra;

import java.util.Objects;

/**
 * Null-safe tests on objects.
 */
public final class ObjectUtil {
	private ObjectUtil() {
	}

	public static boolean equal(Object a, Object b) {
		return Objects.equals(a, b);
	}

	/**
	 * True for null and for an empty string.
	 */
	public static boolean isEmpty(Object value) {
		return value == null || value instanceof CharSequence && ((CharSequence) value).length() == 0;
	}
}
