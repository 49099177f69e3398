package SyviTra;

/**
 * Writes the result download's messages, each under the name of the part that logs it, to a trace
 * log at the given level.
 */
public class ArrowLogger {
	private final TraceLogger writer;

	public ArrowLogger(TraceLogger writer) {
		this.writer = writer;
	}

	public void log(int level, String source, String message) {
		writer.logMessage(level, source, null, message);
	}
}
