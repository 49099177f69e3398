package SyviTra;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs failures that the callers swallow, through java.util.logging.
 */
class LogUtils {
	private static final Logger LOG = Logger.getLogger("SyviTra");

	public static void error(Throwable e) {
		LOG.log(Level.SEVERE, e.getMessage(), e);
	}
}
