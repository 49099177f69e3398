package SyviTra;

/**
 * What a catalog call is asked to include in the columns it lists.
 */
public class QueryOptions {
	public boolean includeOdbcColumns;
	public boolean includeProviderColumns;
	public boolean nativeTypes;
	public boolean includeAll;
}
