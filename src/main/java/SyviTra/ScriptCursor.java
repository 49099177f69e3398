package SyviTra;

/**
 * The rows a script run yields, read one after another: limits on the run, the row reads, and a
 * failure that the next read reports.
 */
public interface ScriptCursor extends Iterable<ConnectionConfig> {
	int getMaxRows();

	void setMaxRows(int v) throws ConfigException;

	int getFetchSize();

	void setFetchSize(int v) throws ConfigException;

	int getTimeout();

	void setTimeout(int v) throws ConfigException;

	boolean hasMore() throws ConfigException;

	boolean hasMoreFrom(int startPosition) throws ConfigException;

	ConnectionConfig getRow() throws ConfigException;

	ConnectionConfig getFirstRow() throws ConfigException;

	ConnectionConfig getLastRow() throws ConfigException;

	void execute(OAuthRequest request) throws ConfigException;

	void clearException() throws ConfigException;

	void setException(ConfigException e) throws ConfigException;

	boolean isClosed();
}
