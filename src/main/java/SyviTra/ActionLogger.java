package SyviTra;

/**
 * Writes log entries of a level and category; isEnabled lets callers skip building messages.
 */
public interface ActionLogger {

	int getLevel();

	boolean isEnabled(int level, LogCategory category);

	void log(int level, LogCategory category, String format, Object... params);

	/** An entry of the ODBC layer, whose messages are sorted by LogLevel; it goes to the CORE category. */
	default void log(int level, LogLevel category, String format, Object... params) {
		log(level, LogCategory.CORE, format, params);
	}

	void logBytes(int level, LogCategory category, byte[] bytes, int offset, int length);

	void logThrowable(int level, LogCategory category, Throwable error);
}
