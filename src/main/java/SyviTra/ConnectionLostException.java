package SyviTra;

/**
 * The connection to the server was lost during an operation.
 */
public class ConnectionLostException extends Exception {
	public ConnectionLostException(String message) {
		super(message);
	}
}
