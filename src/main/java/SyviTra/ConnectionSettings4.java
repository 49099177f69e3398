package SyviTra;

/**
 * The settings of an open connection: the connection string's properties by name, and the
 * typed settings the provider declares.
 */
public interface ConnectionSettings4 {
	/**
	 * The connection property's value as given, or null when it is absent.
	 */
	String getProperty(String name);

	/**
	 * True when the connection property is set to a true value, such as bulkinsert=true.
	 */
	default boolean isEnabled(String name) {
		return StringUtils.toBoolean(getProperty(name), false);
	}

	/**
	 * The typed setting's value, or the default when it is not set.
	 */
	int getInt(String name, int defaultValue);

	boolean getBoolean(String name, boolean defaultValue);

	/**
	 * The SQL dialect statements are parsed and rendered in.
	 */
	ConnectionSettings6 getDialect();

	/**
	 * True when statements go to the source as given, without being parsed first.
	 */
	boolean isParsingDisabled();

	/**
	 * A source that sends the parameter rows of the statement in batches.
	 */
	RowSource2 createRowSource(String sql) throws Exception;

	int getParameterOptions();

	FetcherFactory getFetcherFactory();

	/**
	 * Maps column types to the source's own type names, or null when the source has none.
	 */
	ColumnTypeMapper getColumnTypeMapper();

	DriverOptions getDriverOptions();

	CatalogInfo[] getCatalogs() throws Exception;

	CatalogInfo[] getSchemas(String catalog) throws Exception;

	ObjectNames getObjectNames() throws Exception;

	/**
	 * The parameters of the stored procedure, or null when there is no such procedure.
	 */
	ColumnDesc[] getProcedureParameters(String catalog, String schema, String procedure) throws Exception;

	/**
	 * The columns of the table and of the function, as a list; empty when the source does not
	 * know them.
	 */
	default TableList getColumnList(String catalog, String schema, String table) throws Exception {
		return new TableList(null);
	}

	default TableList getFunctionColumnList(String catalog, String schema, String function) throws Exception {
		return new TableList(null);
	}

	/**
	 * The connection as the ODBC connection handle drives it: open state, transactions, names and
	 * the logger the provider writes to.
	 */
	boolean isOpen();

	void commit() throws Exception;

	void rollback() throws Exception;

	void setAutoCommit(boolean autoCommit) throws Exception;

	void setTransactionIsolation(int level) throws Exception;

	int getTransactionIsolation() throws Exception;

	String getServerName();

	String getCatalog();

	/**
	 * The names of every connection property that is set.
	 */
	String[] getPropertyNames();

	ActionLogger getLogger();

	DataTypeInfo getDataTypeSettings();

	MetadataSource getMetadataSource();

	/**
	 * True for the OAuth state values the provider keeps itself, which a saved connection string
	 * leaves out.
	 */
	default boolean isHidden(String name) {
		return StringUtils.maskValue(name, null, DriverConfig.getOAuthProperties()) != null;
	}

	/**
	 * True for the secret and password properties.
	 */
	default boolean isSensitive(String name) {
		return StringUtils.maskValue(name, null, DriverConfig.getSecretProperties()) != null;
	}
}
