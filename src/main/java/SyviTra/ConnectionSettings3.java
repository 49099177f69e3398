package SyviTra;

/**
 * A connection as the statement layer sees it.
 */
public interface ConnectionSettings3 {
	/**
	 * The listener that receives the connection's log messages, or null.
	 */
	ConnectionListener getListener();

	/**
	 * The value of a connection property, or null when it is not set.
	 */
	String getProperty(String name);

	/**
	 * What the socket transports report their events to: the connection's listener.
	 */
	default ConnectionListener getTransportSettings() {
		return getListener();
	}
}
