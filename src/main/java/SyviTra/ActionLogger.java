package SyviTra;

/**
 * Writes log entries of a level and category; isEnabled lets callers skip building messages.
 */
public interface ActionLogger {

	int getLevel();

	boolean isEnabled(int level, LogCategory category);

	void log(int level, LogCategory category, String format, Object... params);

	void logBytes(int level, LogCategory category, byte[] bytes, int offset, int length);

	void logThrowable(int level, LogCategory category, Throwable error);
}
