package SyviTra;

/**
 * Formats an error for a response: its message, or the error as text when it has none.
 */
class ExceptionFormatter {
	public static String format(Throwable e) {
		return StringUtils.getMessage(e);
	}
}
