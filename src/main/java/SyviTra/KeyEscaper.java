package SyviTra;

/**
 * Escapes a key for a path, so a separator inside the key is not read as a path step.
 */
class KeyEscaper {
	/** Puts a backslash before each separator, and first doubles backslashes when escapeBackslash is set. */
	public static String escape(String key, char separator, boolean escapeBackslash) {
		String res = escapeBackslash ? key.replace("\\", "\\\\") : key;
		return res.replace(String.valueOf(separator), "\\" + separator);
	}
}
