/*
 * Answers metadata lookups from a ConnectionView and keeps the answers in memory, keyed by
 * MetadataUtils.buildKey over catalog, schema and name. Tables, table columns and function columns
 * each have their own Hashtable, and the catalog and schema names are fetched once and then held.
 * Column lookups are stored only when the source returns a non-empty array, so a null or empty
 * answer is asked for again on the next call. Everything stays cached until clearCache, which is
 * the only way to see changes made at the source.
 */
package SyviTra;

import java.util.Hashtable;

final class CachingMetadataSource implements ExprContext
{
	/**
	 * Table answers are stored whatever their length, so unlike the column caches an empty result
	 * is not fetched again before clearCache.
	 */
	private Hashtable<String, TableList> tableCache = new Hashtable<String, TableList>();
	/**
	 * Columns of tables are cached here and columns of functions in their own cache, so a table and
	 * a function with the same catalog, schema and name keep separate entries.
	 */
	private Hashtable<String, TableList> columnCache = new Hashtable<String, TableList>();
	private Hashtable<String, TableList> functionColumnCache = new Hashtable<String, TableList>();
	private String cachedSchema;
	private String cachedCatalog;
	private final ConnectionView source;

	public CachingMetadataSource(ConnectionView source)
	{
		this.source = source;
	}

	public TableInfo[] getTables(String catalog, String schema, String tableName)
			throws Exception
	{
		String key = MetadataUtils.buildKey(catalog, schema, tableName);

		if (!tableCache.containsKey(key)) {
			tableCache.put(key, new TableList(
					source.getTables(catalog, schema, tableName)));
		}

		return tableCache.get(key).toArray();
	}

	@Override
	public TableInfo[] getColumns(String catalog, String schema,
			String tableName) throws Exception {
		String key = MetadataUtils.buildKey(catalog, schema, tableName);

		if (!columnCache.containsKey(key)) {
			TableInfo[] columns = new TableInfo[0];
			// A source that is also a ProviderSession is asked for its column list instead of
			// the plain column array.
			if (source instanceof ProviderSession) {
				columns = ((ProviderSession) source)
						.getColumnList(catalog, schema, tableName).toArray();
			} else {
				columns = source.getColumns(catalog, schema, tableName);
			}
			// A null answer becomes an empty array and is not stored either, so the same key goes
			// back to the source on the next call.
			if (columns == null)
				return new TableInfo[0];
			else {
				// empty results are not cached
				if (columns.length == 0) {
					return columns;
				}
			}
			columnCache.put(key, new TableList(columns));
		}

		return columnCache.get(key).toArray();
	}

	public TableInfo[] getFunctionColumns(String catalog,
			String schema, String name) throws Exception {
		String key = MetadataUtils.buildKey(catalog, schema, name);

		if (!functionColumnCache.containsKey(key)) {
			TableInfo[] columns = new TableInfo[0];
			if (source instanceof ProviderSession) {
				columns = ((ProviderSession) source)
						.getFunctionColumnList(catalog, schema, name).toArray();
			} else {
				columns = source.getFunctionColumns(catalog, schema, name);
			}
			if (columns == null)
				return new TableInfo[0];
			else {
				if (columns.length == 0) {
					return columns;
				}
			}
			functionColumnCache.put(key, new TableList(columns));
		}

		return functionColumnCache.get(key).toArray();
	}

	public TableInfo[] getForeignKeys(String catalog, String schema,
			String tableName) throws Exception {
		// Foreign keys are never looked up: the source is not asked and the result is always an
		// empty array.
		return new TableInfo[0];
	}

	@Override
	public String getCatalog() {
		// null also marks "not yet fetched", so a source whose catalog is null is asked again on
		// every call; getSchema works the same way.
		if (cachedCatalog == null) {
			cachedCatalog = source.getCatalog();
		}
		return cachedCatalog;
	}

	@Override
	public String getSchema() {
		if (cachedSchema == null) {
			cachedSchema = source.getSchema();
		}
		return cachedSchema;
	}

	public void clearCache() {
		columnCache.clear();
		functionColumnCache.clear();
		tableCache.clear();
		cachedCatalog = null;
		cachedSchema = null;
	}
	
}
