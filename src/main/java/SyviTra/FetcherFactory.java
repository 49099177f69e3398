package SyviTra;

/**
 * Creates the commands that run SQL text on a connection.
 */
public interface FetcherFactory {
	/**
	 * A new command for the SQL text; kind 1 is a query, 4 an update.
	 */
	Cursor createCursor(ProviderSession settings, int kind, String sql) throws Exception;
}
