package SyviTra;

/**
 * Builds the errors a query's text raises while it is resolved.
 */
final class QueryErrors {
	private QueryErrors() {
	}

	/**
	 * The error with the localized message, the arguments filled into its pattern.
	 */
	static ConfigException error(String message, Object... args) {
		return new ConfigException(Messages.format(message, args));
	}
}
