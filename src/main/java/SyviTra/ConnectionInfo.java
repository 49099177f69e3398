package SyviTra;

/**
 * A server a file manager provider may connect to: the primary one, or the secondary one tried
 * when the primary cannot be reached.
 */
public class ConnectionInfo {
	private final String host;
	private final int port;

	public ConnectionInfo(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}
}
