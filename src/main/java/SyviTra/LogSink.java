package SyviTra;

/**
 * A sink for driver log output at different levels.
 */
public interface LogSink {
    void logDebug(String s);

    void logInfo(String s);

    void logEvent(String feature, String message, String trace, boolean flag);

    void logWarning(String s);

    void logAtLevel(int level, String message);

    void logFormatted(String pattern, String[] args);

    void logError(String s);

    void logFatal(String s);

    void logTrace(String s);

    void logNamed(String feature, String message);

    void logEventWithFlag(String feature, String message, String detail, boolean severe);

    void logPair(String key, String value);

    /**
     * Logs a plain message with no feature name or level argument.
     */
    void logMessage(String message);
}
