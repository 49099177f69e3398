package SyviTra;

/**
 * The settings of an open connection: the connection string's properties by name, and the
 * typed settings the provider declares.
 */
public interface ProviderSession {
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
	SqlParseContext getDialect();

	/**
	 * True when statements go to the source as given, without being parsed first.
	 */
	boolean isParsingDisabled();

	/**
	 * A source that sends the parameter rows of the statement in batches.
	 */
	ParameterBatch createRowSource(String sql) throws Exception;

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

	void open() throws Exception;

	void close() throws Exception;

	/**
	 * The comma-separated items of a list option; none when it is not set.
	 */
	default String[] getOptionList(ConnectionOption option) {
		String[] items = getStringArray(option.name());
		return items == null ? new String[0] : items;
	}

	/**
	 * The connection's properties written back as a connection string, each value double-quoted.
	 */
	default String getConnectionString() {
		StringBuilder sb = new StringBuilder();
		for (String name : getPropertyNames()) {
			sb.append(name).append("=\"").append(getProperty(name).replace("\"", "\"\"")).append("\";");
		}
		return sb.toString();
	}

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

	/**
	 * Sets a connection property, such as a token kept under a "_persist_" name.
	 */
	void setValue(String name, String value);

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
	/**
	 * The settings the script engine reads: a flag, a typed value, a list, and where the schema
	 * scripts are (the Location property, or the driver's own folder).
	 */
	default boolean hasFlag(String name) {
		return getBoolean(name, false);
	}

	default boolean getBooleanProperty(String name, boolean defaultValue) {
		return StringUtils.toBoolean(getProperty(name), defaultValue);
	}

	/** The comma-separated values of the setting, or null when it is not set. */
	default String[] getStringArray(String name) {
		String value = getProperty(name);
		return StringUtils.isEmpty(value) ? null : value.trim().split("\\s*,\\s*");
	}

	/** The setting's value; one that names a class on the class path is that class. */
	default Object getValue(String name) {
		String value = getProperty(name);
		try {
			return value == null ? null : Class.forName(value.trim());
		} catch (ClassNotFoundException e) {
			return value;
		}
	}

	/** The name of the script schema the connection uses, or null for the built-in one. */
	default String getDefaultSchema() {
		return getProperty("Schema");
	}

	default String getLocation() {
		return getProperty("Location");
	}

	/** The folder that holds the driver's jar or classes. */
	default String getInstallPath() {
		try {
			return new java.io.File(ProviderSession.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();
		} catch (Exception e) {
			return null;
		}
	}

	/** The limiter of API calls that the provider's scripts share, or null when calls are not limited. */
	default Object getApiCallLimiter() {
		return null;
	}

	/**
	 * What runs the connection's scripts: a resolver of its script objects, over no data access,
	 * with an engine of its own on each call.
	 */
	default ObjectResolver getExecutor() {
		return new ObjectResolver(new ConnectionContext(this), null);
	}

	/** The source of scripts the host hands in, or null when scripts are read from files. */
	default ScriptProvider getScriptProvider() {
		return null;
	}

	/** The file access the host hands in, or null when scripts are read from the Location folder. */
	default FileProvider getFileProvider() {
		return null;
	}

	// What the JDBC-style statement classes read of the session.

	/**
	 * The zone the server reads date and time values in: the ServerTimeZone property, else this
	 * machine's.
	 */
	default java.util.TimeZone getTimeZone() {
		String name = getProperty("ServerTimeZone");
		return StringUtils.isEmpty(name) ? java.util.TimeZone.getDefault() : DefaultValueConverter.timeZoneFor(name);
	}

	/**
	 * Runs a batch of statements on this connection.
	 */
	default BatchExecutor createExecutor(Command node) {
		return new BatchExecutor(this);
	}

	/**
	 * The first of the session's warning holders, or null when the session keeps no warnings.
	 */
	default WarningNode getWarningChain() {
		return null;
	}

	/**
	 * Clears what the last statement left on the session: its warnings.
	 */
	default void resetState() {
		for (WarningNode node = getWarningChain(); node != null; node = node.next()) {
			if (node instanceof WarningHolder) {
				((WarningHolder) node).clearWarnings();
			}
		}
	}

	/**
	 * What the last update recorded of the rows it wrote, for generated keys, or null when the
	 * source records none.
	 */
	default SchemaInfo getSchemaInfo() {
		return null;
	}

	/**
	 * True when the schema of the last statement's table is cached.
	 */
	default boolean isCachedSchema() {
		SchemaInfo info = getSchemaInfo();
		return info != null && info.isSchemaCached();
	}

	/**
	 * True unless the AutoCommit property turns it off.
	 */
	default boolean getAutoCommit() throws Exception {
		return getBooleanProperty("AutoCommit", true);
	}

	default boolean isReadOnly() {
		return getBooleanProperty("ReadOnly", false);
	}

	/**
	 * Fails when the connection is no longer open.
	 */
	default void ping() throws Exception {
		if (!isOpen()) {
			throw new java.sql.SQLException("The connection is closed.");
		}
	}

	/**
	 * The manager of the channels a clustered connection fails over between: here one channel,
	 * the connection's own server.
	 */
	default ClusterManager createClusterManager(DataConnection connection) {
		return new ClusterManager(new RetryScheduler(null));
	}
}
