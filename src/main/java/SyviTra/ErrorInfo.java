package SyviTra;

/**
 * What kind of failure lies under a ChainedException: a cancel, a timeout, a lost connection or
 * an error the server reported.
 */
public class ErrorInfo {
	public static class Cancelled extends ErrorInfo {
	}

	public static class Timeout extends ErrorInfo {
	}

	public static class ConnectionLost extends ErrorInfo {
	}

	public static class ServerError extends ErrorInfo {
		public int vendorCode;
		public String sqlState;
		public String serverMessage;
	}
}
