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

	/** The error as a ConfigException: one already is, any other becomes the cause of one. */
	public static ConfigException wrap(Throwable error) {
		return error instanceof ConfigException ? (ConfigException) error : new ConfigException("auth", StringUtils.getMessage(error), error);
	}
}
