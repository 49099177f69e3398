/*
 * Provides a single shared logger that accepts every logging call and discards it. Level and
 * enablement checks report logging as off, so callers that check first can skip building messages.
 */
package SyviTra;

import java.util.logging.LogRecord;

public class NullLogger implements ActionLogger, ConnectionListener
{
    /**
     * Created eagerly; the private constructor makes this the only instance.
     */
    private static NullLogger instance = new NullLogger();

    private NullLogger()
    {
    }

    public static NullLogger getInstance()
    {
        return instance;
    }

    public void log(int verbosity, LogCategory category, String message)
    {
    }

    public boolean isLoggable(int verbosity, LogCategory category)
    {
        // Reporting false lets callers avoid formatting messages that would be discarded.
        return false;
    }

    public void logRecord(LogRecord record)
    {
    }

    public void logEntry(LogEntry entry)
    {
    }

    public void logMessage(String message)
    {
    }

    public void logWarning(String message)
    {
    }

    public void logError(String message)
    {
    }

    @Override
    public int getLevel()
    {
        // Level 0 is reported regardless of any setting.
        return 0;
    }

    @Override
    public boolean isEnabled(int level, LogCategory category)
    {
        return false;
    }

    @Override
    public void log(int level, LogCategory category, String format, Object ... params)
    {
    }

    @Override
    public void logBytes(int level, LogCategory category, byte[] bytes, int offset, int length)
    {
    }

    @Override
    public void logThrowable(int level, LogCategory category, Throwable error)
    {
    }

    public String describeThrowable(Throwable error)
    {
        // Returns an empty string instead of a description, so nothing about the throwable is
        // produced.
        return "";
    }
}
