package SyviTra;

/**
 * An ODBC diagnostic: the return code it stands for (-1 error, 1 success with info, 99 need data,
 * 100 no data), its SQLSTATE and message, and the server and connection it came from. The shared
 * constants are never changed; withMessage and withSource return copies.
 */
public class SqlResult {
	private final int code;
	private final String sqlState;
	private final String message;
	private String serverName = "";
	private String connectionName = "";

	public SqlResult(int code, String sqlState, String message) {
		this.code = code;
		this.sqlState = sqlState;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getSqlState() {
		return sqlState;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * The same code and state with another message, as for "General error" with the exception
	 * text.
	 */
	public SqlResult withMessage(String message) {
		return new SqlResult(code, sqlState, message);
	}

	public SqlResult withSource(String serverName, String connectionName) {
		SqlResult result = new SqlResult(code, sqlState, message);
		result.serverName = serverName;
		result.connectionName = connectionName;
		return result;
	}

	public String getServerName() {
		return serverName;
	}

	public String getConnectionName() {
		return connectionName;
	}

	/**
	 * ODBC defines the classes IM and HY itself; every other class comes from ISO 9075.
	 */
	public String getClassOrigin() {
		if (sqlState == null || sqlState.length() < 2) {
			return "";
		}
		return sqlState.startsWith("IM") || sqlState.startsWith("HY") ? "ODBC 3.0" : "ISO 9075";
	}

	/**
	 * Subclasses that ODBC added to an ISO class start with S (01S02, 42S02), and the ODBC classes
	 * have ODBC subclasses.
	 */
	public String getSubclassOrigin() {
		if (sqlState == null || sqlState.length() < 5) {
			return "";
		}
		return "ODBC 3.0".equals(getClassOrigin()) || sqlState.charAt(2) == 'S' ? "ODBC 3.0" : "ISO 9075";
	}
}
