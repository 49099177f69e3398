package SyviTra;

/**
 * Opens the trace log that OdbcCore.initialize names with its logfile option.
 */
public final class LogWriterFactory {
	private LogWriterFactory() {
	}

	/**
	 * The level is the verbosity, or logLevel while verbosity is off. maxLogSize is a byte count
	 * with an optional KB, MB or GB suffix ("100MB"); an unreadable size gives no limit (-1).
	 */
	public static TraceLogger create(String prefix, String path, int verbosity, String maxLogSize, int logLevel) {
		return TraceLogger.openNamed(prefix, path, verbosity > 0 ? verbosity : logLevel, null, parseSize(maxLogSize));
	}

	static int parseSize(String size) {
		if (size == null) {
			return -1;
		}
		String s = size.trim().toUpperCase();
		long unit = 1;
		if (s.endsWith("KB")) {
			unit = 1024L;
		} else if (s.endsWith("MB")) {
			unit = 1024L * 1024;
		} else if (s.endsWith("GB")) {
			unit = 1024L * 1024 * 1024;
		}
		if (unit > 1) {
			s = s.substring(0, s.length() - 2).trim();
		}
		try {
			return (int) Math.min(Integer.MAX_VALUE, Long.parseLong(s) * unit);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
