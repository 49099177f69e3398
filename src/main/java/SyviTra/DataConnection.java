package SyviTra;

/**
 * A connection to a data source as a clustered connection drives it: opening, testing and closing
 * it, its transaction settings, and the statements it runs.
 */
public interface DataConnection {
	void testConnection() throws Exception;

	void connect() throws Exception;

	void disconnect() throws Exception;

	void cancel() throws Exception;

	boolean getAutoCommit() throws Exception;

	int getIsolationLevel() throws Exception;

	void setAutoCommit(boolean autoCommit) throws Exception;

	void setIsolationLevel(int isolationLevel) throws Exception;

	void beginTransaction() throws Exception;

	void commit() throws Exception;

	void rollback() throws Exception;

	/**
	 * A statement prepared from the SQL, to be run by executeQuery.
	 */
	SessionContext createStatement(SqlStatement sql) throws Exception;

	ResultCursor executeQuery(SessionContext statement) throws Exception;
}
