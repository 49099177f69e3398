package SyviTra;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

/**
 * One trace log target that TraceLogger shares by key: a file (rolled over to "path.1" once it
 * passes the maximum length), standard output, a java.util.logging logger (JAVALOG://name) or a
 * ProgressListener class named after CUSTOM://. SINKEVENT:// names no target here and writes
 * nothing. Each line carries the time, the level, the source and context, and the caller.
 */
class TraceLogTarget {
	private final String path;
	private final int type;
	private Charset encoding = StandardCharsets.UTF_8;
	private int maxLength = -1;
	private int references;
	private String source = "";
	private String context = "";
	private boolean closed;
	private Writer writer;
	private long written;
	private BaseLogHandler handler;
	private final SimpleDateFormat timestamp = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

	TraceLogTarget(String key, String path, int type) {
		this.path = path;
		this.type = type;
		if (type == TraceLogger.TYPE_JAVA_LOG) {
			handler = new JavaLogHandler(key, path, null);
		} else if (type == TraceLogger.TYPE_CUSTOM) {
			handler = new CustomUrlListener(key, path, null, loadListener(path.substring(TraceLogger.CUSTOM_PREFIX.length())));
		}
	}

	/** The listener class that CUSTOM://name names, made with its no-argument constructor; else none. */
	private static ProgressListener loadListener(String name) {
		try {
			Object listener = Class.forName(name).getDeclaredConstructor().newInstance();
			return listener instanceof ProgressListener ? (ProgressListener) listener : null;
		} catch (ReflectiveOperationException | RuntimeException e) {
			return null;
		}
	}

	String getPath() {
		return path;
	}

	void setEncoding(Charset encoding) {
		this.encoding = encoding;
	}

	void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	synchronized void addReference() {
		references++;
	}

	synchronized int releaseReference() {
		return --references;
	}

	void setSource(String source) {
		this.source = source == null ? "" : source;
	}

	void setContext(String context) {
		this.context = context == null ? "" : context;
	}

	synchronized boolean isEnabled() {
		return !closed && type != TraceLogger.TYPE_SINK_EVENT;
	}

	boolean isWritable() {
		return isEnabled();
	}

	boolean accepts(String functionName) {
		return isEnabled();
	}

	void writeEntry(int level, String className, String[] details, String functionName, String message, boolean communication) {
		String caller = className == null ? "" : functionName == null ? className : className + "." + functionName;
		write(level, format(level, caller, message, details), communication, false);
	}

	void writeMessage(int level, String message, String[] details, boolean communication) {
		write(level, format(level, "", message, details), communication, false);
	}

	void writeLine(String line) {
		write(-1, line, false, false);
	}

	void writeError(String line) {
		write(0, line, false, true);
	}

	/** A java.util.logging record, its level mapped as JavaLogHandler maps back (WARNING 0 to FINEST 5). */
	void logRecord(LogRecord record) {
		int value = record.getLevel().intValue();
		int level = value >= Level.WARNING.intValue() ? 0 : value >= Level.INFO.intValue() ? 1 : value >= Level.CONFIG.intValue() ? 2
			: value >= Level.FINE.intValue() ? 3 : value >= Level.FINER.intValue() ? 4 : 5;
		writeEntry(level, record.getSourceClassName(), null, record.getSourceMethodName(), new SimpleFormatter().formatMessage(record), false);
	}

	/** A deferred MessageLog entry, its pattern filled with its arguments. */
	void logEvent(LogEntry entry) {
		String message = entry.args == null || entry.args.length == 0 ? entry.pattern : MessageFormat.format(entry.pattern, entry.args);
		writeEntry(entry.level, entry.name, null, null, message, false);
	}

	private String format(int level, String caller, String message, String[] details) {
		StringBuilder line = new StringBuilder();
		synchronized (timestamp) {
			line.append(timestamp.format(new Date()));
		}
		line.append('\t').append(level).append('\t').append(source).append('\t').append(context).append('\t').append(caller).append('\t').append(message);
		if (details != null) {
			for (String detail : details) {
				line.append(System.lineSeparator()).append('\t').append(detail);
			}
		}
		return line.toString();
	}

	private synchronized void write(int level, String line, boolean communication, boolean error) {
		if (!isEnabled()) {
			return;
		}
		try {
			if (handler != null) {
				handler.log(level, line, communication);
			} else if (type == TraceLogger.TYPE_STDOUT) {
				PrintStream out = error ? System.err : System.out;
				out.println(line);
			} else {
				writeFile(line + System.lineSeparator());
			}
		} catch (Exception e) {
			// A target that fails is closed, so the caller's work goes on without its log.
			closed = true;
			closeWriter();
		}
	}

	private void writeFile(String text) throws IOException {
		byte[] bytes = text.getBytes(encoding);
		if (writer != null && maxLength > 0 && written + bytes.length > maxLength) {
			closeWriter();
			File file = new File(path);
			File old = new File(path + ".1");
			old.delete();
			file.renameTo(old);
		}
		if (writer == null) {
			File file = new File(path);
			written = file.length();
			writer = new OutputStreamWriter(new FileOutputStream(file, true), encoding);
		}
		writer.write(text);
		writer.flush();
		written += bytes.length;
	}

	synchronized void flush() {
		try {
			if (writer != null) {
				writer.flush();
			}
			if (handler != null) {
				handler.flush();
			}
		} catch (Exception e) {
			closed = true;
		}
	}

	synchronized void shutdown() {
		closed = true;
		closeWriter();
		try {
			if (handler != null) {
				handler.close();
			}
		} catch (Exception e) {
			// The sink is gone either way.
		}
	}

	private void closeWriter() {
		try {
			if (writer != null) {
				writer.close();
			}
		} catch (IOException e) {
			// Nothing more can be written to it.
		}
		writer = null;
	}
}
