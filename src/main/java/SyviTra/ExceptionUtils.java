package SyviTra;

/**
 * Turns a diagnostic into the exception the library throws.
 */
public final class ExceptionUtils {
	private ExceptionUtils() {
	}

	public static ChainedException build(ErrorBuilder diagnostic) {
		return ErrorFactory.create(diagnostic);
	}

	/**
	 * The HTTP status code that a failed request recorded on the error, or "" if it has none.
	 */
	public static String statusCode(ConfigException error) {
		String code = error instanceof ChainedException ? ((ChainedException) error).lookup(ErrorBuilder.HTTP_STATUS_CODE) : null;
		return code == null ? "" : code;
	}

	/**
	 * The error as the library's exception, with the original as its cause.
	 */
	public static ChainedException toException(Exception error) {
		return ErrorFactory.wrap(error, LogCategory.DATA_SOURCE);
	}

	/**
	 * Whether trying the request again may succeed: the connection was lost, or the server
	 * answered 429 (too many requests) or 503 (unavailable).
	 */
	public static boolean isRetryable(ConfigException error) {
		if (error instanceof ChainedException && ((ChainedException) error).getErrorInfo() instanceof ErrorInfo.ConnectionLost)
			return true;
		String status = statusCode(error);
		return status.equals("429") || status.equals("503");
	}

	/** The error, or the first ConfigException among its causes, that carries an error the server reported; null when none does. */
	public static ConfigException findCause(ConfigException error) {
		for (Throwable t = error; t != null; t = t.getCause())
			if (t instanceof ChainedException && ((ChainedException) t).getErrorInfo() instanceof ErrorInfo.ServerError)
				return (ConfigException) t;
		return null;
	}

	/** The first ConfigException among the error's causes that is retryable, or null. */
	public static ConfigException findRetryableCause(ConfigException error) {
		for (Throwable t = error.getCause(); t != null; t = t.getCause())
			if (t instanceof ConfigException && isRetryable((ConfigException) t))
				return (ConfigException) t;
		return null;
	}

	/** Whether the server reported a table or view it did not find (SQLSTATE 42S02, or 42P01 as Databricks gives it). */
	public static boolean needsTableRefresh(ConfigException cause) {
		ErrorInfo info = cause instanceof ChainedException ? ((ChainedException) cause).getErrorInfo() : null;
		String state = info instanceof ErrorInfo.ServerError ? ((ErrorInfo.ServerError) info).sqlState : null;
		return "42S02".equals(state) || "42P01".equals(state);
	}

	/** The wait in milliseconds that the server asked for before a retry, or -1 when it gave none. */
	public static int retryDelay(ConfigException error) {
		String seconds = error instanceof ChainedException ? ((ChainedException) error).lookup(ErrorBuilder.HTTP_RETRY_AFTER) : null;
		int wait = seconds == null ? -1 : StringUtils.toInt(seconds, -1);
		return wait < 0 ? -1 : wait * 1000;
	}

	/** The error as a ConfigException: one already is, any other becomes the cause of one. */
	public static ConfigException wrap(Throwable error) {
		return error instanceof ConfigException ? (ConfigException) error : new ConfigException("auth", StringUtils.getMessage(error), error);
	}
}
