package SyviTra;

/**
 * Receives the log messages of a connection.
 */
public interface ConnectionListener {
	/**
	 * Logs a message of the given verbosity (lower is more important) and category.
	 */
	void log(int verbosity, LogLevel category, String message);

	/**
	 * Whether messages of this verbosity and category are written; a listener that does not say
	 * takes them all.
	 */
	default boolean isLoggable(int verbosity, LogLevel category) {
		return true;
	}
}
