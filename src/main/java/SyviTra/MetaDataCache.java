package SyviTra;

/**
 * Keeps what the catalog calls returned, stored by the same arguments they were asked with, and
 * loads it from the source on demand.
 */
public interface MetaDataCache {
	void setCatalogs(CatalogInfo[] cats) throws Exception;

	void setSchemas(String catalog, TableInfo[] schemas) throws Exception;

	void setTables(String catalog, String schema, String tablePattern, String[] typeNames, TableInfo[] cols) throws Exception;

	void setColumns(String catalog, String schema, String table, ColumnInfo[] cols) throws Exception;

	void setColumnPrivileges(String catalog, String schema, String table, ColumnInfo[] cols) throws Exception;

	void setPrimaryKeys(String catalog, String schema, String table, TableInfo[] apks) throws Exception;

	void setImportedKeys(String catalog, String schema, String table, TableInfo[] afks) throws Exception;

	void setExportedKeys(String catalog, String schema, String table, TableInfo[] afks) throws Exception;

	void setProcedures(String catalog, String schema, String proc, TableInfo[] procs) throws Exception;

	void setProcedureColumns(String catalog, String schema, String proc, TableInfo[] columns) throws Exception;

	void setIndexInfo(String catalog, String schema, String table, int unique, TableInfo[] indexes) throws Exception;

	void addTable(TableInfo table) throws Exception;

	void addPrimaryKeys(TableReference table, TableInfo[] apks) throws Exception;

	void clear() throws Exception;

	/** Loads the catalogs and schemas. */
	void loadRootEntries() throws Exception;

	void loadTable(TableReference table) throws Exception;

	void loadSchema(TableInfo schema) throws Exception;
}
