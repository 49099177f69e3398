package SyviTra;

/**
 * A connection as the statement layer sees it.
 */
public interface ConnectionSettings3 {
	/**
	 * The listener that receives the connection's log messages, or null.
	 */
	ConnectionListener getListener();
}
