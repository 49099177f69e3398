/*
 * Routes trace messages to shared sinks kept in a static map. Sink type comes from the path
 * prefix, with plain paths treated as files. openNamed looks up or creates a sink under an
 * uppercased key, counts a reference and wraps it with a level. acquire looks up or builds a sink
 * without storing it or counting a reference. releaseByName releases one reference, and shuts
 * down and removes the sink when none is left. All map access synchronizes on the map. Logging
 * methods filter first by the sink (accepts or isWritable), then by level, where -1 always passes.
 */
package SyviTra;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.logging.LogRecord;

/**
 * Provides access to an internal sink for trace log messages.
 * Must be constructed through {@link #open(String, int, String)}.
 * Supports messages logs to any number of sinks in parallel.
 */
public class TraceLogger {
	
	/**
	 * Constant indicating that a file path is provided.
	 */
	public static final int TYPE_FILE = 1;
	/**
	 * Constant indicating that the stdout logger must be used.
	 */
	public static final int TYPE_STDOUT = 2;
	/**
	 * Constant indicating that the sink event logger must be used.
	 */
	public static final int TYPE_SINK_EVENT = 3;
	/**
	 * Constant indicating that the java logging facility must be used.
	 */
	public static final int TYPE_JAVA_LOG = 4;
	/**
	 * Constant indicating that a custom logger must be used.
	 */
	public static final int TYPE_CUSTOM = 5;
	
	/**
	 * The prefix to specify to use the sink event logger.
	 */
	public static final String SINK_EVENT_PREFIX = "SINKEVENT://";
	/**
	 * The prefix to specify to use the STDOUT logger.
	 */
	public static final String STDOUT_PREFIX = "STDOUT://";
	/**
	 * The prefix to specify to use the Java logger.
	 */
	public static final String JAVALOG_PREFIX = "JAVALOG://";
	/**
	 * The prefix to specify to use a custom logger.
	 */
	public static final String CUSTOM_PREFIX = "CUSTOM://";
	
	private static final int DEFAULT_MAX_LENGTH;
	private static final SimpleDateFormat TIMESTAMP_FORMAT;
	static {
		DEFAULT_MAX_LENGTH = 25000;
		TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
	}
	
	/**
	 * The sinks by key, shared between trace loggers.
	 */
	private static Hashtable instances = new Hashtable();
	
	/**
	 * sink stays null when the path could not be resolved to a non-empty key in openNamed or
	 * acquire.
	 */
	private TraceLogTarget sink;
	private int level;
	
	/**
	 * Creates a new trace logger with the given sink and logging level.
	 * 
	 * @param sink   The sink that receives the messages.
	 * @param level  The logging level.
	 */
	private TraceLogger(TraceLogTarget sink, int level) {
		this.sink = sink;
		this.level = level;
	}

	/**
	 * Writes a line to the sink.
	 */
	public void writeLine(String line) {
		sink.writeLine(line);
	}
	public void writeError(String line) {
		sink.writeError(line);
	}
	
		
	public void logRecord(LogRecord logEntry){
		sink.logRecord(logEntry);
	}
	
	public void logEntry(LogEntry logEntry) {
		sink.logEvent(logEntry);
	}
	
	/**
	 * @return the path of the trace log.
	 */
	public String getPath() {
		// Same result as getLogPath; both return the sink's path.
		return this.getLogPath();
	}
	
	
	/**
	 * @return the path of the trace log.
	 */
	public String getLogPath() {
        return sink.getPath();
	}
	
	/**
	 * @return the logging level used for this trace logger instance.
	 */
	public int getLevel() {
		return this.level;
	}
	
	/**
	 * Sets the source value that will be written to the log for this trace logger
	 * 
	 * @param source
	 */
	public void setSource(String source) {
		sink.setSource(source);
	}
	
	/**
	 * Sets the context value that will be written to the log for this trace logger
	 * 
	 * @param context
	 */
	public void setContext(String context) {
		sink.setContext(context);		
	}
	
	/**
	 * Constructs a new trace logger and assigns it to the specified sink.
	 * Calls {@link #openNamed(String, String, int, String, int)} with a prefix
	 * of <code>null</code> and a maximum length of <code>-1</code>.
	 *  
	 * @param path				The path or sink name.
	 * @param level				The logging level.
	 * @return					The new trace logger instance; never <code>null</code>.
	 */
	public static TraceLogger open(String path, int level, String encoding) {
		return openNamed(null, path, level, encoding, -1);
	}
	
	/**
	 * Constructs a new trace logger and assigns it to the specified sink.
	 * If the sink was already used, then the existing sink is used.
	 * 
	 * @param prefix		The prefix that is added to the sink key (may be <code>null</code>).
	 * @param path			The path or sink name.
	 * @param level			The logging level.
	 * @param maxLength		The maximum length passed to a new sink.
	 * @return				The new trace logger instance; never <code>null</code>.
	 */
	public static TraceLogger openNamed(String prefix, String path, int level, String encoding, int maxLength) {
		// Locking the map makes lookup and insert atomic, so concurrent opens of one key share a
		// single sink.
		synchronized(instances) {
			TraceLogTarget sink = null;
			int type = getSinkType(path);
			String resKey = canonicalizePath(path, type);
			if(resKey != null && resKey.length() > 0) {
				// The key uses the path as given, not the canonical one, and is uppercased so that
				// case differences share a sink. Example: prefix "A" and path "logs/x.txt" give
				// "ALOGS/X.TXT".
				String key = prefix != null ? prefix + path : path;
				key = key.toUpperCase();
				if(instances.containsKey(key)) {
					sink = (TraceLogTarget) instances.get(key);
				} else {
					// Encoding and maximum length apply only when the sink is created. A reused
					// sink keeps its earlier settings.
					sink = new TraceLogTarget(key, resKey, type);
					sink.setEncoding(OptionUtils.toCharset(encoding));
					sink.setMaxLength(maxLength);
					instances.put(key, sink);
				}
				// The reference is counted for both new and reused sinks. releaseByName releases
				// one, and removes the sink when none is left.
				sink.addReference();
			}
			return new TraceLogger(sink, level);
		}
	}

	/**
	 * Converts the specified path to a canonical file path if the
	 * sink type is equal to {@link #TYPE_FILE}, otherwise
	 * the function returns the path without modification.
	 *  
	 * @param path	The path to convert.
	 * @param type	The type of sink.
	 * @return		The converted path, or the absolute path if the
	 * 				canonical file path could not be determined.
	 */
	private static String canonicalizePath(String path, int type) {
		String key = path;
		// Only file paths are canonicalized; prefixed sink names pass through as written. An
		// IOException falls back to the absolute path.
		if(key != null && type == TYPE_FILE) {
			File keyFile = new File(key);
			try {
				key = keyFile.getCanonicalPath();
			} catch (IOException e) {
				key = keyFile.getAbsolutePath();
			}
		}
		return key;
	}
	

	
	/**
	 * Acquires an existing trace log sink, or creates a new one without registering it.
	 */
	public static TraceLogger acquire(String path) {
		synchronized(instances) {
			TraceLogTarget lla = null;
			int type = getSinkType(path);
			String resKey = canonicalizePath(path, type);
			if(resKey != null && resKey.length() > 0) {
				// As in openNamed without a prefix, the key comes from the path as given.
				String key = path.toUpperCase();
				if(instances.containsKey(key)) {
					lla = (TraceLogTarget) instances.get(key);
				} else {
					// A new sink is neither put in the map nor reference-counted.
					lla = new TraceLogTarget(key, resKey, type);
				}
			}
			// Level 0 means logIfEnabled drops every message level above 0, except -1.
			return new TraceLogger(lla, 0);
		}
	}

	
	/**
	 * Releases one reference to the sink with the specified key, and shuts it down
	 * and removes it when it is no longer referenced.
	 */
	public static void releaseByName(String key) {
		synchronized(instances) {
			if(!OptionUtils.isEmpty(key)) {
				// The key must match the stored, uppercased form exactly, because the map lookup
				// is case-sensitive.
				if(instances.containsKey(key)) {
					TraceLogTarget lla = (TraceLogTarget) instances.get(key);
					int count = lla.releaseReference();
					if(lla != null && count == 0) {
						// The sink is shut down, then flushed, and only then removed from the map.
						lla.shutdown();
						lla.flush();
						if(instances.containsKey(key)) {
							instances.remove(key);
						}
					}
				}
			}
		}
	}
	
	
	public void flush() {
		sink.flush();
	}
	
	
	/**
	 * Appends a new entry to the trace log.
	 */
	public void logMessage(int level, String className, String functionName, String message) {
		logIfEnabled(level, className, null, functionName, message, true);
	}
	/** @return Whether logging is enabled. */
	public boolean isEnabled() {
		return sink.isEnabled();
	}
	public void logSimple(int msgLevel, String s) {
		logEventIfEnabled(msgLevel, s, null, true);
	}
	public void logWithArgs(int level, String className, String[] dm, String functionName, String message) {
		logIfEnabled(level, className, dm, functionName, message, true);
	}
	
	public void logWithArgsNoDetail(int msgLevel, String s, String[] dm) {
		logEventIfEnabled(msgLevel, s, dm, true);
	}
	
	/** Logs a message if the sink accepts the function and the level is enabled. */
	public void logIfEnabled(int level, String className, String[] dm, String functionName, String message, boolean b) {
		if(!sink.accepts(functionName)) {
			return;
		}
		// Example: with this logger at level 3, level 2 is written, level 4 is dropped and -1 is
		// always written.
		if((level != -1) && level > this.level) {
			return;
		}
		sink.writeEntry(level, className, dm, functionName, message, b);
	}

	/** Logs the message if the sink is writable and the level is enabled. */
	public void logEventIfEnabled(int level, String s, String[] dm, boolean b) {
		// A null message or a non-writable sink ends the call before the level is checked.
		if(!sink.isWritable() || s == null) {
			return;
		}
		if(level != -1 && level > this.level) {
			return;
		}
		sink.writeMessage(level, s, dm, b);
	}

	/** Shuts down the sink. */
	private void shutdown() {
		sink.shutdown();
	}
	
	/**
	 * @param path		The path to check.
	 * @return 			The sink type of the path
	 * 					if it starts with a known prefix; otherwise {@link #TYPE_FILE}.
	 */
	public static int getSinkType(String path) {
		// Prefixes are tested in this order. A path with none of them is treated as a file path.
		if     (OptionUtils.startsWith(path, SINK_EVENT_PREFIX, true)) { return TYPE_SINK_EVENT; }
		else if(OptionUtils.startsWith(path, STDOUT_PREFIX, true)) { return TYPE_STDOUT; }
		else if(OptionUtils.startsWith(path, JAVALOG_PREFIX, true)) { return TYPE_JAVA_LOG; }
		else if(OptionUtils.startsWith(path, CUSTOM_PREFIX, true)) { return TYPE_CUSTOM; }
		else                                                  { return TYPE_FILE; }
	}
}
