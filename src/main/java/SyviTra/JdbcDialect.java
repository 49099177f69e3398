package SyviTra;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * A data access whose database speaks a dialect of its own over its JDBC driver: the dialect names
 * its catalogs and schemas, its types, how it quotes names and opens its connection; this class
 * reads the driver's table and column lists through it, maps the transfer's types onto the
 * dialect's and writes the transfer's rows through its value rules.
 */
public abstract class JdbcDialect extends JdbcDataAccess {
	/** What the dialect's database can run, built by getSqlSettings. */
	protected DriverCapabilities sqlSettings;
	/** The date formats values read from the database are parsed with. */
	protected DefaultValueConverter dateSettings;

	protected JdbcDialect(ConnectionView settings) {
		super(settings);
		this.dateSettings = settings instanceof ConnectionContract ? ((ConnectionContract) settings).getReportDateSettings()
				: DefaultValueConverter.FACTORY.create();
	}

	public abstract DriverCapabilities getSqlSettings();

	public abstract String getProductName();

	public abstract String getDialectName();

	public abstract CatalogInfo[] getCatalogs2() throws Exception;

	public abstract SchemaEntry[] getSchemas2(String catalog) throws Exception;

	/** Creates an empty table of the layout of table under the temp table's name. */
	public abstract TableReference createTempTable(TableReference table, TableReference tempTable, boolean force, TransferOptions options) throws Exception;

	/** Writes the rows of newTable over the rows of oldTable that have their key. */
	public abstract void updateFromTable(TableReference newTable, TableReference oldTable, TransferOptions options) throws Exception;

	/** The names of the columns that identify a row of the table. */
	abstract List<String> getIndexColumns(String catalog, String schema, String table) throws Exception;

	/** The tables (isTable) or views whose name matches the pattern. */
	protected abstract ColumnDescriptor[] getTables2(String catalog, String schema, String namePattern, boolean isTable) throws Exception;

	protected abstract String buildConnectionString(HashMap<String, String> map) throws Exception;

	/** The handle that opens the connection string for the user. */
	protected abstract ConnectionHandle createConnection(String connectionString, String user, HashMap<String, String> settings) throws Exception;

	protected abstract MetaHelper createMetaHelper();

	/** The catalog and schema a row of the driver's metadata belongs to. */
	protected abstract String getCatalogFromResult(ResultSetReader resultSet) throws Exception;

	protected abstract String getSchemaFromResult(ResultSetReader resultSet) throws Exception;

	/** The query that reads the identity value the last insert generated. */
	protected abstract String getIdentityQuery(String catalog, String schema, String tableName, String columnName) throws Exception;

	/** The java.sql.Types code of a type code the driver reports. */
	protected abstract int normalizeType(int sqlType);

	public abstract void configureStatement(Statement stmt, int maxRows) throws Exception;

	public abstract QuoteSettings getQuoteSettings();

	/** The properties of a connection string, by their names as written. */
	protected abstract Hashtable getConnectionProperties(String connectionString) throws Exception;

	/**
	 * Opens the connection string of the settings through the dialect's connection handle, with the
	 * driver class the provider name gives.
	 */
	@Override
	protected Connection open() throws SQLException {
		if (connection == null) {
			String url = settings.getProperty("connectionstring");
			try {
				connection = (Connection) createConnection(url, settings.getProperty("user"), null).open(settings.getProperty("providername"), url, null, null);
			} catch (SQLException e) {
				throw e;
			} catch (Exception e) {
				throw new SQLException(e.getMessage(), e);
			}
		}
		return connection;
	}

	protected void checkConnection() throws Exception {
		open();
	}

	protected void log(String message, int level) {
		report(level, LogCategory.METADATA.forSource(getProviderType()), message, new Object[0]);
	}

	protected void report(int level, LogCategory category, String message, Object[] args) {
		ConnectionListener listener = settings.getListener();
		if (listener != null) {
			listener.log(level, category, message, args);
		}
	}

	/** The name quoted as the dialect quotes identifiers. */
	protected String quote(String name) {
		return getQuoteSettings().quote(name);
	}

	/** The name without the dialect's identifier quotes, if it has them. */
	protected String normalizeIdentifier(String name) {
		return getQuoteSettings().unquote(name);
	}

	/** The table's name as the dialect's statements write it. */
	protected String getQualifiedName(TableReference table) {
		return createMetaHelper().qualify(table);
	}

	/**
	 * The tables and views whose name matches the pattern; types names the kinds (TABLE, VIEW)
	 * wanted, null for both.
	 */
	public ColumnDescriptor[] getTables(String catalog, String schema, String namePattern, String[] types) throws Exception {
		checkConnection();
		List<ColumnDescriptor> tables = new ArrayList<>();
		if (types == null || StringUtils.contains(types, "TABLE")) {
			tables.addAll(java.util.Arrays.asList(getTables2(catalog, schema, namePattern, true)));
		}
		if (types == null || StringUtils.contains(types, "VIEW")) {
			tables.addAll(java.util.Arrays.asList(getTables2(catalog, schema, namePattern, false)));
		}
		return tables.toArray(new ColumnDescriptor[0]);
	}

	/**
	 * The tables of the driver's table list; a row whose catalog or schema the dialect does not
	 * give takes the one asked for.
	 */
	protected ColumnDescriptor[] readTables(ResultSetReader reader, String catalog, String schema, boolean isTable) throws Exception {
		List<ColumnDescriptor> tables = new ArrayList<>();
		try {
			while (reader.next()) {
				String rowCatalog = getCatalogFromResult(reader);
				String rowSchema = getSchemaFromResult(reader);
				tables.add(new ColumnDescriptor(rowCatalog == null ? catalog : rowCatalog, rowSchema == null ? schema : rowSchema,
						reader.getString("TABLE_NAME"), isTable));
			}
		} finally {
			reader.close();
		}
		return tables.toArray(new ColumnDescriptor[0]);
	}

	/**
	 * The columns of the driver's column list, their types in the dialect's mapping; the columns
	 * named in keyColumns are the table's key.
	 */
	protected TableInfo[] readColumns(ResultSetReader reader, List keyColumns, String catalog, String schema, String table) throws Exception {
		List<TableInfo> columns = new ArrayList<>();
		try {
			while (reader.next()) {
				String rowCatalog = getCatalogFromResult(reader);
				String rowSchema = getSchemaFromResult(reader);
				String name = reader.getString("COLUMN_NAME");
				int size = reader.getInt("COLUMN_SIZE");
				columns.add(new TableInfo(columns.size(), rowCatalog == null ? catalog : rowCatalog, rowSchema == null ? schema : rowSchema, table,
						table, name, name, mapSqlType(normalizeType(reader.getInt("DATA_TYPE"))), size, size, size, reader.getInt("DECIMAL_DIGITS"),
						"YES".equals(reader.getString("IS_AUTOINCREMENT")), false, false, reader.getInt("NULLABLE") != java.sql.DatabaseMetaData.columnNoNulls,
						false, false, keyColumns.contains(name), reader.getString("TYPE_NAME"), reader.getString("COLUMN_DEF"), null));
			}
		} finally {
			reader.close();
		}
		return columns.toArray(new TableInfo[0]);
	}

	/** The java.sql.Types code a column of the driver's type is read as. */
	protected int mapSqlType(int sqlType) {
		return sqlType;
	}

	/**
	 * The dialect's type for a column of the JDBC type name: the first of its type list for that
	 * name whose precision holds the size; null when it has none.
	 */
	@Override
	public TypeInfo getTypeInfo(String typeName, int size, int precision, int scale, boolean unsigned) throws Exception {
		for (Object listed : getTypeInfo()) {
			TypeInfo type = (TypeInfo) listed;
			if (StringUtils.equalsIgnoreCase(type.jdbcTypeName, typeName) && size <= type.precision) {
				TypeInfo result = new TypeInfo(type.dataType, size, precision, scale);
				result.typeName = type.createFormat;
				result.nativeName = type.typeName;
				result.jdbcType = type.dataType;
				result.maxPrecision = String.valueOf(type.precision);
				return result;
			}
		}
		return null;
	}

	/**
	 * Whether the dialect runs the statement of the action, create (1), alter (2) or drop (4) a
	 * table, over a writable connection.
	 */
	@Override
	public boolean supports(int action) throws Exception {
		String[] statements = getSqlSettings().supportedStatements;
		if (statements != null && !StringUtils.contains(statements, action == 1 ? "CREATE" : action == 2 ? "ALTER" : "DROP")) {
			return false;
		}
		checkConnection();
		return super.supports(action);
	}

	/** Writes the rows of a transfer into the table, with what the dialect can do of the options. */
	public ActionResult sanitizeCapabilities(ResultCursor table, TableReference sourceTableInfo, TransferOptions options) throws Exception {
		checkConnection();
		return getHelper().execute(table, sourceTableInfo, options);
	}

	/** The step that writes a transfer's rows. */
	protected ActionStep getHelper() {
		return new TableSync(this, settings.getListener(), 0);
	}

	/** A value as it is written into a column; the driver takes it as it is unless a dialect says otherwise. */
	public Object convertValue(Object value, int column, int conversion) throws Exception {
		return value;
	}

	@Override
	public void bindParameters(PreparedStatement statement, Object[] values) throws Exception {
		Object[] converted = new Object[values.length];
		for (int i = 0; i < values.length; i++) {
			converted[i] = convertValue(values[i], i, 0);
		}
		super.bindParameters(statement, converted);
	}

	/** The value of a column of a row the database returned. */
	protected Object readValue(ResultSet dr, int osIndex, int sqlType) throws Exception {
		return dr.getObject(osIndex);
	}

	/** A timestamp column's value, parsed with the date settings when the driver gives text. */
	protected Object readTimestamp(ResultSet dr, int osIndex, DefaultValueConverter dates) throws Exception {
		Object value = dr.getObject(osIndex);
		return value == null ? null : dates.toTimestamp(value, null);
	}

	/** The text after the first of the prefixes it starts with, in any case; else the text. */
	protected static String stripPrefix(String text, String[] prefixes) {
		for (String prefix : prefixes) {
			if (StringUtils.startsWith(text, prefix, true)) {
				return text.substring(prefix.length());
			}
		}
		return text;
	}
}
