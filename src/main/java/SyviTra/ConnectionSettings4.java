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

	DriverOptions getDriverOptions();

	CatalogInfo[] getCatalogs() throws Exception;

	CatalogInfo[] getSchemas(String catalog) throws Exception;

	ObjectNames getObjectNames() throws Exception;

	/**
	 * The parameters of the stored procedure, or null when there is no such procedure.
	 */
	ColumnDesc[] getProcedureParameters(String catalog, String schema, String procedure) throws Exception;
}
