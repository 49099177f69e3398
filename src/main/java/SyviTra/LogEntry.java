package SyviTra;

/**
 * One deferred log call: the level, the message code, the message pattern and its arguments,
 * kept by MessageLog until a logger is set and the call is replayed.
 */
class LogEntry {
	final int level;
	final String name;
	final String pattern;
	final Object[] args;

	LogEntry(int level, String name, String pattern, Object[] args) {
		this.level = level;
		this.name = name;
		this.pattern = pattern;
		this.args = args;
	}
}
