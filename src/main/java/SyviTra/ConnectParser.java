package SyviTra;

/**
 * Splits a connect string "server;name=value;..." into its server part and the properties after it.
 */
final class ConnectParser {
	private ConnectParser() {
	}

	/**
	 * A first part holding '=' is a property, so the server part is empty; trim drops the blanks
	 * around both parts.
	 */
	static void parse(String connect, GrowableBuffer server, GrowableBuffer properties, boolean trim) {
		int semi = connect.indexOf(';');
		String first = semi < 0 ? connect : connect.substring(0, semi);
		String rest = semi < 0 ? "" : connect.substring(semi + 1);
		if (first.indexOf('=') > -1) {
			rest = connect;
			first = "";
		}
		server.setText(trim ? first.trim() : first);
		properties.setText(trim ? rest.trim() : rest);
	}
}
