package SyviTra;

/**
 * Text of errors for logs and checks.
 */
public final class ErrorUtils {
	private ErrorUtils() {
	}

	/**
	 * Gives the messages of an error and its causes, joined by ": "; an error without a message
	 * gives its class name.
	 */
	public static String describe(Throwable error) {
		StringBuilder sb = new StringBuilder();
		for (Throwable t = error; t != null; t = t.getCause() == t ? null : t.getCause()) {
			String m = t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName();
			if (sb.indexOf(m) < 0) sb.append(sb.length() > 0 ? ": " : "").append(m);
		}
		return sb.toString();
	}
}
