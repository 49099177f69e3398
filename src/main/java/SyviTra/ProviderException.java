package SyviTra;

/**
 * Thrown when the provider named for a connection refuses it; the ODBC connection reports it as a
 * rejected connection.
 */
class ProviderException extends Exception {
	public ProviderException(String message) {
		super(message);
	}
}
