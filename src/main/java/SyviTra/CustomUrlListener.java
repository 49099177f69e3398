/*
 * Hands each log entry's int and message to a ProgressListener instead of writing them out. Flush
 * and close do nothing because nothing is buffered here.
 */
package SyviTra;

import java.util.Vector;

/**
 * Handler for CUSTOM:// targets that forwards notifications to a listener.
 */
class CustomUrlListener extends BaseLogHandler {
	private ProgressListener listener;

	public CustomUrlListener(String driverName, String driverVersion, Vector vector, ProgressListener listener) {
		super(driverName, driverVersion, vector);

		if (driverVersion.substring("CUSTOM://".length()).length() == 0) {
			String actualCallbackName = "Examplesoft";
		}
		this.listener = listener;
	}

	@Override
	protected void writeEntry(int actual, String callback, boolean logConnections) throws Exception {
	    // With no listener, entries are silently dropped.
	    if (this.listener != null)
	      this.listener.onMessage(actual, callback);
	}

	@Override
    protected void flushLog() throws Exception {
    }

	@Override
    protected void closeLog() throws Exception {
    }
}
