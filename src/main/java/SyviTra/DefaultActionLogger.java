package SyviTra;

import java.text.MessageFormat;

/**
 * An ActionLogger over a trace log, or over the native library's custom logger; each entry
 * carries the category and the logger's id.
 */
public class DefaultActionLogger implements ActionLogger {
	private final TraceLogger writer;
	private final String id;
	private OdbcCore.CustomLogWriter custom;
	private int customLevel;

	public DefaultActionLogger(TraceLogger writer, String id) {
		this.writer = writer;
		this.id = id;
	}

	/** Writes the entries up to the level to the custom logger (Logfile=CUSTOM://… with UseCustomLogger). */
	public DefaultActionLogger(OdbcCore.CustomLogWriter custom, int level, String id) {
		this((TraceLogger) null, id);
		this.custom = custom;
		this.customLevel = level;
	}

	@Override
	public int getLevel() {
		return custom != null ? customLevel : writer.getLevel();
	}

	@Override
	public boolean isEnabled(int level, LogCategory category) {
		return level <= getLevel() && (custom != null || writer.isEnabled());
	}

	@Override
	public void log(int level, LogCategory category, String format, Object... params) {
		if (isEnabled(level, category)) {
			// Without arguments the text is written as given, so quotes and braces in it stay.
			String message = params.length == 0 ? format : MessageFormat.format(format, params);
			write(level, category, message);
		}
	}

	@Override
	public void logBytes(int level, LogCategory category, byte[] bytes, int offset, int length) {
		if (isEnabled(level, category)) {
			StringBuilder hex = new StringBuilder(length * 2);
			for (int i = offset; i < offset + length; i++) {
				hex.append(String.format("%02X", bytes[i] & 0xff));
			}
			write(level, category, hex.toString());
		}
	}

	@Override
	public void logThrowable(int level, LogCategory category, Throwable error) {
		log(level, category, "{0}", error);
	}

	private void write(int level, LogCategory category, String message) {
		if (custom == null) {
			writer.logMessage(level, String.valueOf(category), id, message);
			return;
		}
		try {
			custom.writeLog(level, category + "." + id + "\t" + message);
		} catch (Exception e) {
			// A custom logger that fails loses the entry; the caller's work goes on.
		}
	}
}
