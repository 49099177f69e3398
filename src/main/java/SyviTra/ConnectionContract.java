package SyviTra;

import java.util.Hashtable;
import java.util.List;

/**
 * Everything a connection offers the engine: its properties and their typed readings, its date
 * settings, its catalog answers (each row a TableInfo), its session, state and log.
 */
public interface ConnectionContract extends ConnectionView {
	String getDisplayName();

	String getDescription();

	List<String> getPropertyNames();

	ResultInfo getTypeInfo();

	ResultInfo getCatalogInfo();

	ParameterInfo getParameterInfo();

	TableMetadata getTableMetadata(boolean flag) throws Exception;

	StatementSettings getStatementSettings();

	void setProperty(String name, String value) throws Exception;

	TableInfo[] getProcedures() throws Exception;

	TableInfo[] getSchemasFor(String catalog) throws Exception;

	TableInfo[] getColumnsFor(String catalog, String schema, String table) throws Exception;

	TableInfo[] getPrimaryKeysFor(String catalog, String schema, String table) throws Exception;

	TableInfo[] getForeignKeysFor(String catalog, String schema, String table) throws Exception;

	TableInfo[] getIndexesFor(String catalog, String schema, String table) throws Exception;

	TableInfo[] getProcedureColumnsFor(String catalog, String schema, String procedure) throws Exception;

	Object getAttribute(QuoteKey key);

	String getQueryIdPrefix();

	void setQueryIdPrefix(String queryIdPrefix);

	void setCallback(ScalarFunction callback);

	ConnectionInfo getConnectionInfo(Command command);

	ProviderSession getSession() throws Exception;

	StatementParams getStatementParams();

	EncodingInfo getEncodingInfo();

	TransactionInfo getTransactionInfo();

	Warnings getWarnings();

	Object unwrap(Class type);

	void logMessage(int level, LogCategory category, String format, Object... args);

	void clearState() throws Exception;

	void applySettings(String first, String second, String third) throws Exception;

	Hashtable<String, TableList> getParametersFor(Command command) throws Exception;

	ServerInfo getServerInfo();

	int getMaxRows();

	ProviderSession getRequestInfo();

	void checkConnection() throws ConfigException;

	StreamInfo getStreamInfo();

	List<String> getRowNames(String name);

	/** The listener of the connection's log messages; getListener is another name of it. */
	ConnectionListener getClock();

	@Override
	default ConnectionListener getListener() {
		return getClock();
	}

	DefaultValueConverter getDateTimeSettings();

	DefaultValueConverter getReportDateSettings();

	DefaultValueConverter getDefaultDateSettings();

	boolean getBooleanProperty(String name, boolean defaultValue);

	int getIntProperty(String name, int defaultValue);

	Object getRawAttribute(QuoteKey key);

	String getAttributeString(QuoteKey key, String defaultValue);

	String[] getAttributeArray(QuoteKey key, String[] defaultValue);

	boolean getAttributeBoolean(QuoteKey key, boolean defaultValue);

	int getAttributeInt(QuoteKey key, int defaultValue);

	boolean isSupported(String feature);

	String getVersionString();

	DialectInfo getDialectInfo();
}
