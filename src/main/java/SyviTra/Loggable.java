package SyviTra;

/**
 * Takes the log lines of the engine it owns (PropertyStore for SettingsWrapper) and hands them on.
 */
interface Loggable {
	void forwardLog(int level, String text);

	void forwardLogDetailed(int level, String text, String details);

	void forwardWarning(int level, String text);
}
