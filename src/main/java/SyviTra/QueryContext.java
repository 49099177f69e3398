package SyviTra;

/**
 * What a system table's rows are read in: the query being run, on the connection whose settings
 * answer the catalog calls.
 */
public class QueryContext {
	private final ConnectionSettings4 settings;

	public QueryContext(ConnectionSettings4 settings) {
		this.settings = settings;
	}

	public ConnectionSettings4 getSettings() {
		return settings;
	}
}
