/*
 * Adapts the generic JDBC dialect to an Access database reached over a jdbc:odbc URL built from
 * the Driver and DBQ settings. Metadata is read through DatabaseMetaData by table name alone and
 * reported under one fixed catalog, "CData", and one schema, "Access". The dialect supplies its
 * own native type table and SQL-type mapping. For table sync it switches off column type and size
 * changes and backup mode, creates temp tables with SELECT INTO, and writes temp rows back with a
 * keyed UPDATE join. Timestamps before year 1753 are nulled or rejected during conversion.
 */
package SyviTra;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class AccessDialect extends JdbcDialect {
	private static final String DRIVER_CLASS_NAME = "sun.jdbc.odbc.JdbcOdbcDriver";
	/**
	 * Prefixes that getConnectionProperties strips from a connection string before parsing it.
	 */
	private static final String[] URL_PREFIXES = new String[] { "jdbc:odbc:" };

	public AccessDialect(ConnectionView settings) {
		super(settings);
	}

	@Override
	public DriverCapabilities getSqlSettings() {
		// Built once and cached in the inherited sqlSettings field, so later calls return the same
		// object.
		if (this.sqlSettings == null) {
			this.sqlSettings = new DriverCapabilities();
			this.sqlSettings.supportedStatements = new String[] { "CREATE", "DROP",
					"INSERT",
					"UPDATE",
					"DELETE",
					"MERGE",
					"BULKINSERT",
					"BULKUPDATE",
					"BULKDELETE" };
			// Names the lowercase dbq setting as the file path, while buildConnectionString reads
			// the key as "DBQ".
			this.sqlSettings.pathProperties = new String[] { "dbq" };
			this.sqlSettings.fileBased = true;
		}
		return this.sqlSettings;
	}

	@Override
	public String getProductName() {
		return "AccessDataAccess";
	}

	/**
	 * Always reports the single fixed catalog "CData", whatever file is connected; getSchemas2 and
	 * getCatalogFromResult use the same name.
	 */
	@Override
	public CatalogInfo[] getCatalogs2() throws Exception {
		checkConnection();

		log(
				"Invoking getCatalogs()",
				5);

		String catalogName = "CData";

		log(
				"Single Catalog:" + catalogName,
				5);

		return new CatalogInfo[] { new CatalogInfo(catalogName, null) };
	}

	@Override
	public SchemaEntry[] getSchemas2(String catalog) throws Exception {
		checkConnection();

		log(StringUtils.format(
				"Invoking getSchemas({0})", new String[] { catalog }),
				5);

		// A null catalog or any casing of "CData" yields the one schema named by getDialectName
		// ("Access"); any other catalog gets an empty array.
		if (catalog == null || StringUtils.equalsIgnoreCase(catalog, "CData")) {
			String schemaName = getDialectName();

			log(StringUtils.format(
					"Single Schema. Catalog:{0}, Schema:{1}", new String[] {
							"CData", schemaName }), 5);

			return new SchemaEntry[] { new SchemaEntry("CData", getDialectName(),
					null) };
		}

		return new SchemaEntry[0];
	}

	/**
	 * Removes structure changes this dialect does not perform, then defers to the base check. A
	 * flag is cleared, with a level 2 report, only when it was set, so options that are already
	 * off produce no message.
	 */
	@Override
	public ActionResult sanitizeCapabilities(ResultCursor table,TableReference sourceTableInfo,TransferOptions options)throws
			Exception {

		// The flags are cleared on the object returned by copy(), and that object, not the
		// caller's, is what super receives.
		options = options.copy();

		if (options.isAllowed(32)) {
			// Bit 0x20 is the value 32 tested just above. For example, allowedChanges 0x30 becomes
			// 0x10 here and 0x00 after the next step.
			options.allowedChanges &= ~0x20;
			report(2,
					LogCategory.STRUCTURE.forSource(getProviderType()),
					"The column type alteration is disabled.", new Object[0]);
		}

		if (options.isAllowed(16)) {
			options.allowedChanges &= ~0x10;
			report(2,
					LogCategory.STRUCTURE.forSource(getProviderType()),
					"The column size alteration is disabled.", new Object[0]);
		}

		// Any non-zero backup mode is reset to 0.
		if (options.backupMode != 0) {
			options.backupMode = 0;
			report(2,
					LogCategory.STRUCTURE.forSource(getProviderType()),
					"The 'ROWS BACKUP MANAGER' is disabled, because it requires create table, drop table and rename table capabilities.",
					new Object[0]);
		}

		return super.sanitizeCapabilities(table,sourceTableInfo,
				options);
	}

	/**
	 * Creates an empty table with the source table's columns under the temp name. The returned
	 * reference is built from the normalized name parts, so callers should use it rather than the
	 * tempTable they passed in.
	 */
	@Override
	public TableReference createTempTable(TableReference table,TableReference tempTable,boolean force,TransferOptions options)
					throws Exception {
		String tempSchema =
				normalizeIdentifier(tempTable.getName());

		TableReference clone =
				TableReference.create(
						normalizeIdentifier(tempTable.getCatalog()),
						normalizeIdentifier(tempTable.getSchema()),
						tempSchema).copy();

		String cloneName = getQualifiedName(clone);
		String tableName = getQualifiedName(table);

		// With force, an existing table of that name is dropped first. A failed drop is only
		// logged at level 5, and the SELECT INTO below then decides whether creation succeeds.
		if (force
				&&
				getTables(
						clone.getCatalog(),
						clone.getSchema(),
						clone.getName(),
						(String[]) null).length > 0)
					try {
						String sql = StringUtils.format(
										"DROP TABLE {0}",
										new String[] { cloneName });

						execute(
								new QueryRequest(new Sql(
										sql,
										null,
										StatementType.UNKNOWN), 1),
								null, 0);
					} catch (Exception ex) {
						String msg = StringTools
								.getErrorMessage(ex);
						log(StringUtils.format(
								"Dropping '{0}' table is failed. {1}",
								new String[] { cloneName, msg }),
								5);
					}

		// WHERE 1=0 matches no rows, so SELECT INTO copies only the column layout and leaves the
		// new table empty.
		String sql = StringUtils.format(
				"SELECT * INTO {0} FROM {1} WHERE 1=0;", new String[] {
						cloneName, tableName });

		execute(
				new QueryRequest(new Sql(sql, null,
						StatementType.UNKNOWN), 1), null, 0);

		return clone;
	}

	/**
	 * Writes the rows of newTable into oldTable with one UPDATE. Column names and key flags come
	 * from getColumns2 on the normalized old-table reference, and the key columns' positions are
	 * gathered into an int array for buildUpdateSql.
	 */
	@Override
	public void updateFromTable(TableReference newTable,TableReference oldTable,TransferOptions options)throws Exception {
		String oldTableSchema =
				normalizeIdentifier(oldTable.getName());

		TableReference oldTableInfo =
				TableReference.create(
						normalizeIdentifier(oldTable.getCatalog()),
						normalizeIdentifier(oldTable.getSchema()),
						oldTableSchema).copy();

		String oldTableName = getQualifiedName(oldTable);
		TableInfo[] oldTableColumns = getColumns2(
				oldTableInfo.getCatalog(), oldTableInfo.getSchema(), oldTableInfo.getName(), null);
		String newTableName = getQualifiedName(newTable);
		List columnNames = new ArrayList();
		List pkIndexList = new ArrayList();

		int i = 0;
		// i is also the column position, so pkIndices holds indices into columnNames. For example,
		// columns id(key), name, id2(key) give columnNames [id,name,id2] and pkIndices [0,2].
		for (int n = oldTableColumns.length; i < n; i++) {
			TableInfo oldTableColumn = oldTableColumns[i];
			columnNames.add(oldTableColumn.getColumnName());

			if (oldTableColumn.isKey()) {
				pkIndexList.add(Integer.valueOf(i));
			}

		}

		int[] pkIndices = new int[pkIndexList.size()];

		for (int i2 = 0; i2 < pkIndices.length; i2++) {
			pkIndices[i2] = ((Integer) pkIndexList.get(i2)).intValue();
		}

		String sql = buildUpdateSql(oldTableName, newTableName, columnNames,
				pkIndices);

		execute(new QueryRequest(new Sql(sql, null,
				StatementType.UNKNOWN), 1), null, 0);
	}

	/**
	 * The driver is queried with null catalog and schema, so columns are found by table name
	 * alone. The caller's catalog and schema are only handed to readColumns for the returned
	 * entries, together with the index column names read first.
	 */
	@Override
	public TableInfo[] getColumns2(String catalog,String schema,String tableName,String columnName)
					throws Exception {
		checkConnection();

		log(
				StringUtils.format(
						"Invoking getColumns({0}, {1}, {2})", new String[] {
								catalog, schema, tableName }),
				2);

		String currentCatalog = null;
		String currentSchema = null;
		List indexColumnsPointer = getIndexColumns(
				currentCatalog, currentSchema,
				tableName);

		ResultSetReader currentCatalogPointer = new ResultSetReader(
				connection.getMetaData().getColumns(currentCatalog, currentSchema,
						tableName, null));

		return readColumns(currentCatalogPointer, indexColumnsPointer, catalog,
				schema, tableName);
	}

	/**
	 * Collects column names from the table's unique indexes (unique=true, approximate=true). Rows
	 * without a COLUMN_NAME are skipped, and a column in two unique indexes appears twice. Close
	 * errors in finally are swallowed, so they cannot replace the result or an earlier exception.
	 */
	@Override
	List<String> getIndexColumns(String catalog, String schema, String table)
			throws Exception {
		List indexColumns = new ArrayList();
		ResultSet results = null;
		try {
			DatabaseMetaData meta = connection.getMetaData();

			results = meta.getIndexInfo(null, null, table, true, true);
			while (results.next()) {
				String columnName = results.getString("COLUMN_NAME");
				if (columnName != null) {
					indexColumns.add(columnName);
				}

			}

		}

		finally {
			try {
				if (results != null)
					results.close();
			} catch (Exception ignored) {
			}
		}
		return indexColumns;
	}

	/**
	 * isTable selects a single type filter, TABLE or VIEW. Catalog and schema are not sent to the
	 * driver; they are only passed on to readTables.
	 */
	@Override
	protected ColumnDescriptor[] getTables2(String catalog, String schema,
			String namePattern, boolean isTable) throws Exception {
		return readTables(new ResultSetReader(connection
				.getMetaData().getTables(null, null, namePattern, new String[] {
						isTable ? "TABLE" : "VIEW" })), catalog, schema,
				isTable);
	}

	@Override
	public String getDialectName() {
		return "Access";
	}

	/**
	 * Both the Driver and DBQ keys (exact case) must be non-empty, otherwise ConfigException is
	 * thrown; other map keys are ignored. For example, Driver=D and DBQ=data.mdb give
	 * "jdbc:odbc:Driver=D;DBQ=data.mdb;".
	 */
	@Override
	protected String buildConnectionString(HashMap<String, String> map)
			throws Exception {
		StringBuffer connectionBuffer = new StringBuffer();
		String jdbcUrl = "jdbc:odbc:";
		String driverName = map.get("Driver");
		if (StringUtils.isNullOrEmpty(driverName)) {
			throw new ConfigException("Access",
					"You must provide a driver to connect access.");
		}

		connectionBuffer.append(jdbcUrl).append("Driver=").append(driverName)
				.append(";");

		String dataPath = map.get("DBQ");
		if ((dataPath == null) || (dataPath.length() <= 0)) {
			throw new ConfigException("Access",
					"You must provide a DBQ to connect access.");
		}

		connectionBuffer.append("DBQ=").append(dataPath).append(";");
		return connectionBuffer.toString();
	}

	/**
	 * Only the connection string and quote settings reach the OdbcConnection; user and settings
	 * are not passed on.
	 */
	@Override
	protected ConnectionHandle createConnection(String connectionString, String user,
			HashMap<String, String> settings) throws Exception {
		return new OdbcConnection(connectionString,
				getQuoteSettings());
	}

	@Override
	protected MetaHelper createMetaHelper() {
		return new MetaHelper(this, false, false);
	}

	/**
	 * Every metadata row is labelled with the fixed catalog "CData" that getCatalogs2 reports,
	 * whatever the driver returned.
	 */
	@Override
	protected String getCatalogFromResult(ResultSetReader resultSet)
			throws Exception {
		return "CData";
	}

	/**
	 * Likewise, every row gets the schema name from getDialectName, matching getSchemas2.
	 */
	@Override
	protected String getSchemaFromResult(ResultSetReader resultSet)
			throws Exception {
		return getDialectName();
	}

	@Override
	protected String getIdentityQuery(String catalog,String schema,String tableName,String columnName)throws
			Exception {
		// The identity value is returned under the column name as its alias.
		return StringUtils.format("SELECT @@Identity AS {0}",
				new String[] { columnName });
	}

	/**
	 * Returns every type code unchanged.
	 */
	@Override
	protected int normalizeType(int sqlType) {
		switch (sqlType) {
		default:
			return sqlType;
		}
	}

	/**
	 * Timestamps whose calendar year, in the default time zone, is before 1753 are stopped before
	 * the base conversion. A value in year 1700 returns null when bit 0x1 of conversion is set and
	 * throws DataException otherwise. Year 1753 or later, and every non-timestamp value, go to
	 * super.convertValue.
	 */
	@Override
	public Object convertValue(Object value,int column,int conversion)throws Exception {
		if (value == null) {
			return null;
		}
		if ((value instanceof Timestamp)) {
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.setTimeInMillis(((Timestamp) value).getTime());
			int year = calendar.get(Calendar.YEAR);
			if (year < 1753) {
				if ((conversion & 0x1) > 0) {
					return null;
				}
				throw new DataException(Messages.format(
						"Value [{0}] does not fall within the expected range,",
						value.toString()));
			}
		}

		return super.convertValue(value, column, conversion);
	}

	/**
	 * Does nothing, so maxRows and other statement options are left as the driver sets them.
	 */
	@Override
	public void configureStatement(Statement stmt,int maxRows)throws Exception {
	}

	/**
	 * Builds a new QuoteSettings on every call; createConnection hands one to each OdbcConnection.
	 */
	@Override
	public QuoteSettings getQuoteSettings() {
		return new QuoteSettings("[%s]", "?", false, true, false, false, false);
	}

	@Override
	protected ActionStep getHelper() {
		return (TableSync) super.getHelper();
	}

	/**
	 * Remaps java.sql.Types codes: NUMERIC (2) becomes DECIMAL (3), BIT (-7) becomes BOOLEAN (16),
	 * and REAL (7) becomes FLOAT (6). All other codes use the base mapping.
	 */
	@Override
	protected int mapSqlType(int sqlType) {
		if (2 == sqlType)
			return 3;
		if (-7 == sqlType)
			return 16;
		if (7 == sqlType) {
			return 6;
		}
		return super.mapSqlType(sqlType);
	}

	/**
	 * Builds a fixed table of native types, keyed by JDBC type code, fresh on each call. Several
	 * JDBC types share one native name: VARCHAR and LONGTEXT serve both VARCHAR and CHAR, LONG
	 * serves BIGINT and INTEGER, LONGBINARY serves BINARY and VARBINARY, and DATETIME serves DATE,
	 * TIME and TIMESTAMP. Within a code, entries run from smaller to larger precision, for example
	 * VARCHAR at 255 before LONGTEXT at 2147483647.
	 */
	@Override
	protected Vector getTypeInfo() {
		Vector typeInfo = new Vector();
		TypeInfo type;
		type = new TypeInfo();
		type.typeName = "VARCHAR";
		type.dataType = 12;
		type.precision = 255;
		type.createFormat = "VARCHAR";
		type.createParams = null;
		type.jdbcTypeName = "VARCHAR";
		type.nullable = true;
		type.searchable = true;
		type.literalPrefix = null;
		type.literalSuffix = null;
		typeInfo.add(type);

		type = new TypeInfo();
		type.typeName = "LONGTEXT";
		type.dataType = 12;
		type.precision = 2147483647;
		type.createFormat = "LONGTEXT";
		type.createParams = null;
		type.jdbcTypeName = "VARCHAR";
		type.nullable = true;
		type.searchable = true;
		type.literalPrefix = null;
		type.literalSuffix = null;
		typeInfo.add(type);

		type = new TypeInfo();
		type.typeName = "VARCHAR";
		type.dataType = 1;
		type.precision = 255;
		type.createFormat = "VARCHAR";
		type.createParams = null;
		type.jdbcTypeName = "CHAR";
		type.nullable = true;
		type.searchable = true;
		type.literalPrefix = null;
		type.literalSuffix = null;
		typeInfo.add(type);

		type = new TypeInfo();
		type.typeName = "LONGTEXT";
		type.nativeType = 12;
		type.dataType = 1;
		type.precision = 2147483647;
		type.createFormat = "LONGTEXT";
		type.createParams = null;
		type.jdbcTypeName = "CHAR";
		type.nullable = true;
		type.searchable = true;
		type.literalPrefix = null;
		type.literalSuffix = null;
		typeInfo.add(type);

		type = new TypeInfo();
		type.typeName = "BIT";
		type.dataType = 16;
		type.precision = 1;
		type.createFormat = "BIT";
		type.createParams = null;
		type.jdbcTypeName = "BIT";
		type.nullable = true;
		type.searchable = true;
		type.literalPrefix = null;
		type.literalSuffix = null;
		typeInfo.add(type);

		type = new TypeInfo();
		type.typeName = "LONGBINARY";
		type.dataType = -2;
		type.precision = 2147483647;
		type.createFormat = "LONGBINARY";
		type.createParams = null;
		type.jdbcTypeName = "BINARY";
		type.nullable = true;
		type.searchable = true;
		type.literalPrefix = null;
		type.literalSuffix = null;
		typeInfo.add(type);

		type = new TypeInfo();
		type.typeName = "LONGBINARY";
		type.dataType = -3;
		type.precision = 2147483647;
		type.createFormat = "LONGBINARY";
		type.createParams = null;
		type.jdbcTypeName = "VARBINARY";
		type.nullable = true;
		type.searchable = true;
		type.literalPrefix = null;
		type.literalSuffix = null;
		typeInfo.add(type);

		type = new TypeInfo();
		type.typeName = "LONG";
		type.dataType = -5;
		type.precision = 19;
		type.createFormat = "LONG";
		type.createParams = null;
		type.jdbcTypeName = "BIGINT";
		type.nullable = true;
		type.searchable = true;
		type.literalPrefix = null;
		type.literalSuffix = null;
		typeInfo.add(type);

		type = new TypeInfo();
		type.typeName = "LONG";
		type.dataType = 4;
		type.precision = 19;
		type.createFormat = "LONG";
		type.createParams = null;
		type.jdbcTypeName = "INTEGER";
		type.nullable = true;
		type.searchable = true;
		type.literalPrefix = null;
		type.literalSuffix = null;
		typeInfo.add(type);

		type = new TypeInfo();
		type.typeName = "SHORT";
		type.dataType = 5;
		type.precision = 5;
		type.createFormat = "SHORT";
		type.createParams = null;
		type.jdbcTypeName = "SMALLINT";
		type.nullable = true;
		type.searchable = true;
		type.literalPrefix = null;
		type.literalSuffix = null;
		typeInfo.add(type);

		type = new TypeInfo();
		type.typeName = "SINGLE";
		type.dataType = 6;
		type.precision = 24;
		type.createFormat = "SINGLE";
		type.createParams = null;
		type.jdbcTypeName = "FLOAT";
		type.nullable = true;
		type.searchable = true;
		type.literalPrefix = null;
		type.literalSuffix = null;
		typeInfo.add(type);

		type = new TypeInfo();
		type.typeName = "DOUBLE";
		type.dataType = 8;
		type.precision = 53;
		type.createFormat = "DOUBLE";
		type.createParams = null;
		type.jdbcTypeName = "DOUBLE";
		type.nullable = true;
		type.searchable = true;
		type.literalPrefix = null;
		type.literalSuffix = null;
		typeInfo.add(type);

		type = new TypeInfo();
		type.typeName = "CURRENCY";
		type.dataType = 3;
		type.precision = 53;
		type.createFormat = "CURRENCY";
		type.createParams = null;
		type.jdbcTypeName = "DECIMAL";
		type.nullable = true;
		type.searchable = true;
		type.literalPrefix = null;
		type.literalSuffix = null;
		typeInfo.add(type);

		type = new TypeInfo();
		type.typeName = "DATETIME";
		type.dataType = 91;
		type.precision = 8;
		type.createFormat = "DATETIME";
		type.createParams = null;
		type.jdbcTypeName = "DATE";
		type.nullable = true;
		type.searchable = true;
		type.literalPrefix = null;
		type.literalSuffix = null;
		typeInfo.add(type);

		type = new TypeInfo();
		type.typeName = "DATETIME";
		type.dataType = 92;
		type.precision = 8;
		type.createFormat = "DATETIME";
		type.createParams = null;
		type.jdbcTypeName = "TIME";
		type.nullable = true;
		type.searchable = true;
		type.literalPrefix = null;
		type.literalSuffix = null;
		typeInfo.add(type);

		type = new TypeInfo();
		type.typeName = "DATETIME";
		type.dataType = 93;
		type.precision = 8;
		type.createFormat = "DATETIME";
		type.createParams = null;
		type.jdbcTypeName = "TIMESTAMP";
		type.nullable = true;
		type.searchable = true;
		type.literalPrefix = null;
		type.literalSuffix = null;
		typeInfo.add(type);

		return typeInfo;
	}

	/**
	 * For example, "jdbc:odbc:Driver=D;DBQ=data.mdb;" loses its prefix, and the rest,
	 * "Driver=D;DBQ=data.mdb;", is parsed into key/value properties.
	 */
	@Override
	protected Hashtable getConnectionProperties(String connectionString)
			throws Exception {
		String jdbcUrl = stripPrefix(connectionString, URL_PREFIXES);
		return ConnectionStringParser.parseProperties(jdbcUrl);
	}

	/**
	 * Type code 93 (Types.TIMESTAMP) is read through readTimestamp with the dialect's
	 * dateSettings; every other type uses the base reader.
	 */
	@Override
	protected Object readValue(ResultSet dr,int osIndex,int sqlType)throws Exception {
		if (sqlType == 93) {
			return readTimestamp(dr, osIndex, dateSettings);
		}

		return super.readValue(dr, osIndex, sqlType);
	}

	/**
	 * Returns "UPDATE old AS A RIGHT JOIN new AS B ON (...) SET ...". The ON part ANDs an equality
	 * for each key column, and SET copies every column from B to A. For example, columns id and
	 * name with pkColumns [0] give ON (A.id=B.id) SET A.id=B.id,A.name=B.name, with each name
	 * passed through quote.
	 */
	private String buildUpdateSql(String oldTable, String newTable,
			List<String> columnNames, int[] pkColumns) {
		StringBuilder oldNewmatchBuilder = new StringBuilder();
		StringBuilder setOldFromNewBuilder = new StringBuilder();
		StringBuilder allColumnsBuilder = new StringBuilder();
		StringBuilder allColumnsBuilder2 = new StringBuilder();
		for (int i = 0; i < columnNames.size(); i++) {
			String columnName = columnNames.get(i);

			if (allColumnsBuilder.length() > 0) {
				allColumnsBuilder.append(",");
			}
			allColumnsBuilder.append(quote(columnName));

			// A column joins the ON condition once for each matching entry in pkColumns.
			for (int pkIndex = 0; pkIndex < pkColumns.length; pkIndex++) {
				if (pkColumns[pkIndex] == i) {
					if (oldNewmatchBuilder.length() > 0) {
						oldNewmatchBuilder.append(" AND ");
					}
					oldNewmatchBuilder.append("A.").append(quote(columnName))
							.append("=B.").append(quote(columnName));
				}
			}
			if (setOldFromNewBuilder.length() > 0) {
				setOldFromNewBuilder.append(",");
			}
			setOldFromNewBuilder.append("A.").append(quote(columnName))
					.append("=B.").append(quote(columnName));

			if (allColumnsBuilder2.length() > 0) {
				allColumnsBuilder2.append(",");
			}
			allColumnsBuilder2.append("B.").append(quote(columnName));
		}

		return "UPDATE " + oldTable + " AS A RIGHT JOIN " + newTable
				+ " AS B ON (" + oldNewmatchBuilder.toString() + ")"
				+ (setOldFromNewBuilder.length() > 0 ? " SET "
						+ setOldFromNewBuilder.toString() : "");
	}

	/**
	 * A null or empty driver name returns false before any substring test.
	 */
	public static boolean isAccessDriver(String driverName) {
		return (!StringUtils.isNullOrEmpty(driverName))
				&& ((StringUtils.contains(driverName, "sqlite", false)) || (StringUtils.contains(
						driverName, "sun.jdbc.odbc.JdbcOdbcDriver", false)));
	}
}
