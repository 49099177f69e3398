package SyviTra;

/**
 * Builds the ChainedException that the library throws, from a category and a message pattern,
 * from a diagnostic, or around a lower-level cause.
 */
public final class ErrorFactory {
	private ErrorFactory() {
	}

	public static ChainedException create(ErrorBuilder diagnostic) {
		return new ChainedException(diagnostic);
	}

	/** The message is a {0}-style pattern filled with the arguments. */
	public static ChainedException create(LogCategory category, String message, Object... args) {
		return new ChainedException(new ErrorBuilder(category, 0, StringUtils.format(message, true, args), ErrorBuilder.callerFrame(1)));
	}

	public static ChainedException create(String message, Object... args) {
		return create(LogCategory.DATA_SOURCE, message, args);
	}

	public static ChainedException create(LogCategory category, Throwable cause, String message, Object... args) {
		return ChainedException.wrap(cause, new ErrorBuilder(category, 0, StringUtils.format(message, true, args), ErrorBuilder.callerFrame(1)));
	}

	/** The cause's own message and top frame describe the error. */
	public static ChainedException wrap(Throwable cause, LogCategory category) {
		return ChainedException.wrap(cause, ErrorBuilder.fromThrowable(cause).withCategory(category).build());
	}

	public static ChainedException wrap(Throwable cause, ErrorBuilder diagnostic) {
		return ChainedException.wrap(cause, diagnostic);
	}

	public static ChainedException wrap(ErrorBuilder diagnostic) {
		return new ChainedException(diagnostic);
	}

	public static ChainedException withCause(Throwable cause, ErrorBuilder diagnostic) {
		return ChainedException.wrap(cause, diagnostic);
	}
}
