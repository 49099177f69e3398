package SyviTra;

import java.text.MessageFormat;

/**
 * An ActionLogger over a trace log; each entry carries the category and the logger's id.
 */
public class DefaultActionLogger implements ActionLogger {
	private final TraceLogger writer;
	private final String id;

	public DefaultActionLogger(TraceLogger writer, String id) {
		this.writer = writer;
		this.id = id;
	}

	@Override
	public int getLevel() {
		return writer.getLevel();
	}

	@Override
	public boolean isEnabled(int level, LogCategory category) {
		return level <= writer.getLevel() && writer.isEnabled();
	}

	@Override
	public void log(int level, LogCategory category, String format, Object... params) {
		if (isEnabled(level, category)) {
			// Without arguments the text is written as given, so quotes and braces in it stay.
			String message = params.length == 0 ? format : MessageFormat.format(format, params);
			writer.logMessage(level, String.valueOf(category), id, message);
		}
	}

	@Override
	public void logBytes(int level, LogCategory category, byte[] bytes, int offset, int length) {
		if (isEnabled(level, category)) {
			StringBuilder hex = new StringBuilder(length * 2);
			for (int i = offset; i < offset + length; i++) {
				hex.append(String.format("%02X", bytes[i] & 0xff));
			}
			writer.logMessage(level, String.valueOf(category), id, hex.toString());
		}
	}

	@Override
	public void logThrowable(int level, LogCategory category, Throwable error) {
		log(level, category, "{0}", error);
	}
}
