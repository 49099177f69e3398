package SyviTra;

/**
 * Quotes a value for a connection string: a value holding ';', '"' or outer spaces is written in
 * double quotes, with quotes doubled.
 */
final class ValueQuoter {
	private ValueQuoter() {
	}

	public static String quote(String value) {
		if (value.indexOf(';') >= 0 || value.indexOf('"') >= 0 || !value.equals(value.trim())) {
			return '"' + value.replace("\"", "\"\"") + '"';
		}
		return value;
	}
}
