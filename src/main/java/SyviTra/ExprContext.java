package SyviTra;

/**
 * The metadata a rewrite reads while it works on a tree (JoinContext is another name of this
 * type); CachingMetadataSource implements it.
 */
public interface ExprContext {
	String getCatalog();

	String getSchema();

	/**
	 * The columns of the table, or null when it is not known.
	 */
	TableInfo[] getColumns(String catalog, String schema, String table) throws Exception;
}
