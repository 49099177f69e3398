package SyviTra;

/**
 * Receives the log lines of a SettingsWrapper: plain, with details, and warnings, each at a level.
 */
public interface SettingsLogSink {
	void log(int level, String text);

	void logDetailed(int level, String text, String details);

	void logWarning(int level, String text);
}
