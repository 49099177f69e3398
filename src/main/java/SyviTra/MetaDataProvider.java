package SyviTra;

/**
 * Answers the catalog calls: catalogs, schemas, tables, columns, keys, procedures and indexes,
 * each row a TableInfo.
 */
public interface MetaDataProvider {
	CatalogInfo[] getCatalogs() throws Exception;

	TableInfo[] getSchemas(String catalog) throws Exception;

	TableInfo[] getTables(String catalog, String schema, String type, String[] types) throws Exception;

	ColumnInfo[] getColumns(String catalog, String schema, String table) throws Exception;

	ColumnInfo[] getColumnPrivileges(String catalog, String schema, String table) throws Exception;

	TableInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception;

	TableInfo[] getImportedKeys(String catalog, String schema, String table) throws Exception;

	TableInfo[] getExportedKeys(String catalog, String schema, String table) throws Exception;

	TableInfo[] getProcedures(String catalog, String schema, String proc) throws Exception;

	TableInfo[] getProcedureColumns(String catalog, String schema, String objects) throws Exception;

	TableInfo[] getIndexInfo(String catalog, String schema, String table, int unique) throws Exception;
}
