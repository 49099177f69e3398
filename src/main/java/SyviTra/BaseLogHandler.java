package SyviTra;

import java.util.Vector;

/**
 * Base of the log sinks that a log location names by prefix (JAVALOG://, CUSTOM://): keeps the
 * statement id, the location and its settings, and hands each entry to the subclass.
 */
abstract class BaseLogHandler {
	private final String statementId;
	protected final String location;
	protected final Vector configItems;

	protected BaseLogHandler(String statementId, String location, Vector configItems) {
		this.statementId = statementId;
		this.location = location;
		this.configItems = configItems;
	}

	public String getStatementId() {
		return statementId;
	}

	public void log(int level, String message, boolean requestCommunicationEntry) throws Exception {
		writeEntry(level, message, requestCommunicationEntry);
	}

	public void flush() throws Exception {
		flushLog();
	}

	public void close() throws Exception {
		flushLog();
		closeLog();
	}

	protected abstract void writeEntry(int level, String message, boolean requestCommunicationEntry) throws Exception;

	protected abstract void flushLog() throws Exception;

	protected abstract void closeLog() throws Exception;
}
