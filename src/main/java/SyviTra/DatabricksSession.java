package SyviTra;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The provider connection the ODBC connection handle opens: the settings of its connection string
 * and a Thrift session on the Databricks endpoint they name (Server with its scheme and port,
 * HTTPPath, and Token sent as the password of the user "token", or with an OAuth AuthScheme
 * OAuthAccessToken as bearer token).
 */
class DatabricksSession implements ProviderSession, ConnectionView, Closer, ServerConnection {
	private final Hashtable<String, String> properties = new Hashtable<String, String>();
	private final DriverOptions driverOptions = new DriverOptions();
	private SqlParseContext dialect;
	private ThriftOperations.ThriftSession session;
	private ActionLogger logger = NullLogger.getInstance();
	private int isolationLevel;
	private DataTypeInfo typeSettings;
	private ColumnTypeMapper typeMapper;
	private String currentCatalog;

	public DatabricksSession(String connStr) throws Exception {
		ConnectionStringParser parser = new ConnectionStringParser(connStr);
		ConnectionStringPair pair;
		while ((pair = parser.nextPair()) != null) {
			if (pair.key != null) {
				properties.put(pair.key.toLowerCase(), pair.value == null ? "" : pair.value);
			}
		}
		String logFile = getProperty("LogFile");
		if (!StringUtils.isEmpty(logFile)) {
			logger = new DefaultActionLogger(LogWriterFactory.create(getProperty("LogPrefix"), logFile, getInt("Verbosity", 1), getProperty("MaxLogFileSize"), 1), "NO_ID");
		}
	}

	/**
	 * With the native library's custom logger (Logfile=CUSTOM://… and UseCustomLogger), the
	 * session's messages go to it.
	 */
	public DatabricksSession(String connStr, OdbcCore.CustomLogWriter customLogger) throws Exception {
		this(connStr);
		if (customLogger != null) {
			logger = new DefaultActionLogger(customLogger, getInt("Verbosity", 1), "NO_ID");
		}
	}

	public void open() throws Exception {
		ConnectionParams params = new ConnectionParams();
		params.host = getProperty("Server");
		params.port = 443;
		params.useSsl = true;
		params.httpPath = StringUtils.isEmpty(getProperty("HTTPPath")) ? "" : getProperty("HTTPPath");
		params.authScheme = getProperty("AuthScheme");
		params.user = "token";
		params.password = getProperty(HttpTransport.isOAuth(params.authScheme) ? "OAuthAccessToken" : "Token");
		params.protocolVersion = getInt("ProtocolVersion", params.protocolVersion);
		ThriftOperations.ThriftSession opened = new ThriftOperations.ThriftSession(this, params) {
			// The session starts in the Catalog setting's catalog.
			@Override
			protected SessionInfo openSession(OpenSessionReq req) throws ConfigException {
				if (!StringUtils.isEmpty(getProperty("Catalog"))) {
					req.set(1284, new Namespace().set(1, getProperty("Catalog")));
				}
				return super.openSession(req);
			}
		};
		opened.open();
		// A session opened again (in another catalog) replaces the one before.
		if (session != null) {
			session.close();
		}
		session = opened;
		typeMapper = null;
	}

	@Override
	public void close() throws Exception {
		if (session != null) {
			session.close();
		}
		driverOptions.closed = true;
	}

	@Override
	public boolean isOpen() {
		return session != null && session.isSessionOpen();
	}

	@Override
	public String getProperty(String name) {
		return name == null ? null : properties.get(name.toLowerCase());
	}

	@Override
	public int getInt(String name, int defaultValue) {
		return StringUtils.toInt(getProperty(name), defaultValue);
	}

	@Override
	public boolean getBoolean(String name, boolean defaultValue) {
		return StringUtils.toBoolean(getProperty(name), defaultValue);
	}

	@Override
	public String[] getPropertyNames() {
		return properties.keySet().toArray(new String[0]);
	}

	@Override
	public void setValue(String name, String value) {
		properties.put(name.toLowerCase(), value == null ? "" : value);
	}

	@Override
	public ConnectionListener getListener() {
		return (verbosity, category, message) -> logger.log(verbosity, category, message);
	}

	@Override
	public SqlParseContext getDialect() {
		if (dialect == null) {
			dialect = new SqlParseContext(ParseOptions.DEFAULT);
		}
		return dialect;
	}

	@Override
	public boolean isParsingDisabled() {
		return getBoolean("QueryPassthrough", false);
	}

	/**
	 * Runs each parameter row through the session's statement, as a single row runs; a failed row
	 * counts 0 and keeps its error.
	 */
	@Override
	public ParameterBatch createRowSource(String sql) throws Exception {
		List<String> texts = new ArrayList<String>();
		List<Parameters> rows = new ArrayList<Parameters>();
		List<Exception> errors = new ArrayList<Exception>();
		return new ParameterBatch() {
			@Override
			public void addBatch(String text, Sql statement, Parameters parameters) {
				texts.add(text == null ? sql : text);
				rows.add(parameters);
			}

			@Override
			public int[] executeBatch() {
				int[] counts = new int[rows.size()];
				errors.clear();
				for (int i = 0; i < counts.length; i++) {
					ThriftStatement statement = new ThriftStatement(DatabricksSession.this, session, texts.get(i));
					statement.setParameters(rows.get(i));
					try {
						ResultCursor result = statement.executeQuery(texts.get(i));
						counts[i] = result.getUpdateCount();
						result.close();
						errors.add(null);
					} catch (Exception e) {
						errors.add(e);
					}
				}
				texts.clear();
				rows.clear();
				return counts;
			}

			@Override
			public Exception getError(int index) {
				return errors.get(index);
			}

			@Override
			public void close() {
			}
		};
	}

	@Override
	public int getParameterOptions() {
		return 0;
	}

	@Override
	public DriverOptions getDriverOptions() {
		return driverOptions;
	}

	/**
	 * The catalogs that hold schemas, as the endpoint's schema list reports them.
	 */
	@Override
	public CatalogInfo[] getCatalogs() throws Exception {
		LinkedHashSet<String> names = new LinkedHashSet<String>(readColumn(session.getSchemas(null, null), 1));
		List<CatalogInfo> list = new ArrayList<CatalogInfo>();
		for (String name : names) {
			list.add(new CatalogInfo(name, null));
		}
		return list.toArray(new CatalogInfo[0]);
	}

	@Override
	public CatalogInfo[] getSchemas(String catalog) throws Exception {
		List<CatalogInfo> list = new ArrayList<CatalogInfo>();
		for (String name : readColumn(session.getSchemas(catalog, null), 0)) {
			list.add(new CatalogInfo(name, null));
		}
		return list.toArray(new CatalogInfo[0]);
	}

	@Override
	public ObjectNames getObjectNames() {
		return new ObjectNames(new String[] { "TABLE" }, new String[] { "VIEW" });
	}

	/**
	 * Databricks SQL has no stored procedures.
	 */
	@Override
	public ColumnDesc[] getProcedureParameters(String catalog, String schema, String procedure) {
		return null;
	}

	// Databricks SQL commits each statement itself; these keep what the handle sets.
	@Override
	public void commit() {
	}

	@Override
	public void rollback() {
	}

	@Override
	public void setAutoCommit(boolean autoCommit) {
	}

	@Override
	public void setTransactionIsolation(int level) {
		isolationLevel = level;
	}

	@Override
	public int getTransactionIsolation() {
		return isolationLevel;
	}

	@Override
	public String getServerName() {
		return getProperty("Server");
	}

	@Override
	public String getCatalog() {
		if (!StringUtils.isEmpty(getProperty("Catalog"))) {
			return getProperty("Catalog");
		}
		// Without the setting, the session's current catalog, asked once.
		if (currentCatalog == null && isOpen()) {
			try {
				currentCatalog = readColumn(session.executeStatement("SELECT current_catalog()", false), 0).get(0);
			} catch (Exception e) {
				log(3, "The current catalog could not be read: " + e.getMessage());
			}
		}
		return currentCatalog;
	}

	@Override
	public ActionLogger getLogger() {
		return logger;
	}

	@Override
	public DataTypeInfo getDataTypeSettings() {
		if (typeSettings == null) {
			typeSettings = new OdbcTypeMapper(this);
		}
		return typeSettings;
	}

	@Override
	public MetadataSource getMetadataSource() {
		return null;
	}

	@Override
	public ColumnTypeMapper getColumnTypeMapper() {
		if (typeMapper == null) {
			typeMapper = new ServerTypeMapper(new ThriftStatement(this, session, null));
		}
		return typeMapper;
	}

	/**
	 * Commands that run SQL text on this connection's Thrift session.
	 */
	@Override
	public FetcherFactory getFetcherFactory() {
		return (settings, kind, sql) -> new ThriftStatement(settings, session, sql);
	}

	/**
	 * Runs the SQL on the Thrift session, as a statement of this connection does.
	 */
	@Override
	public ResultCursor execute(String sql) throws Exception {
		return new ThriftStatement(this, session, sql).executeQuery(sql);
	}

	@Override
	public void log(int level, String message) {
		if (logger != null) {
			logger.log(level, LogCategory.CORE, message);
		}
	}

	/**
	 * PUT '<local file>' INTO '/Volumes/<catalog>/<schema>/<volume>/<path>' [OVERWRITE]: the file
	 * goes into the volume through the Files API at the Server's host, with the Token.
	 */
	ResultCursor put(PutCommand put) throws Exception {
		put.validateLocalPath(put.getLocalFile());
		String[] stage = put.getStageLocation().split("/", 6);
		if (stage.length < 6 || !stage[0].isEmpty() || !"Volumes".equalsIgnoreCase(stage[1]) || stage[5].isEmpty()) {
			throw new ConfigException("DatabricksSession", "The stage must be a volume path: /Volumes/<catalog>/<schema>/<volume>/<path>.");
		}
		AuthSettings auth = new AuthSettings();
		auth.setHost(getProperty("Server").replaceFirst("^[A-Za-z]+://", "").replaceFirst("/.*", ""));
		auth.setToken(getProperty("Token"));
		VolumeManager volumes = new VolumeManager(this, this, auth, stage[2], stage[3], stage[4]);
		volumes.uploadFile(put.getLocalFile(), volumes.getFullPath(stage[5]), true, put.isOverwrite());
		return new ResultSetBuilder(this, null).build();
	}

	/**
	 * The string values of one column of every row the operation returns; the operation is closed
	 * afterwards.
	 */
	private List<String> readColumn(OperationHandle operation, int column) throws Exception {
		List<String> values = new ArrayList<String>();
		try {
			FetchedRows fetched;
			do {
				fetched = session.fetchRows(operation);
				if (fetched.rows != null && fetched.rows.columns != null && fetched.rows.columns.size() > column) {
					ColumnDescriptor2 col = fetched.rows.columns.get(column);
					ColumnDescriptor2.Values strings = (ColumnDescriptor2.Values) col.getFieldValue(col.fieldForId(7));
					if (strings != null) {
						for (Object value : (List<?>) strings.getFieldValue(strings.fieldForId(1))) {
							values.add((String) value);
						}
					}
				}
			} while (fetched.hasMoreRows);
		} finally {
			session.closeOperation(operation, false, null);
		}
		return values;
	}
}
