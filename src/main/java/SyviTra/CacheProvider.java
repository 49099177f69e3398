package SyviTra;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.JDBCType;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The database a table transfer writes into, over its JDBC connection; the cache database is
 * SQLite, whose upsert is INSERT OR REPLACE.
 */
public class CacheProvider {
	private final Object lock = new Object();
	protected Connection connection;

	/** The formats the rows the provider buffers are read with. */
	protected MessageResources messages = new MessageResources(new DefaultValueConverter());

	/**
	 * The caller's provider name, which a connection manager pools a provider under when a
	 * "pooling://" connection string names another.
	 */
	private String poolKey;

	public CacheProvider(Connection connection) {
		this.connection = connection;
	}

	/**
	 * Makes the provider ready before a connection manager pools it: its connection is opened, so a
	 * provider that cannot reach its database fails here.
	 */
	public void initialize() throws Exception {
		open();
	}

	/** The provider's connection; a provider that opens its own on first use overrides this. */
	protected Connection open() throws SQLException {
		return connection;
	}

	/** Closes the provider's connection, if it has one. */
	public void close() throws Exception {
		if (connection != null)
			connection.close();
	}

	public void setPoolKey(String poolKey) {
		this.poolKey = poolKey;
	}

	/** The kind of data access, the source its log messages are filed under. */
	public String getProviderType() {
		return getClass().getSimpleName();
	}

	public String getProviderName() throws Exception {
		return connection.getMetaData().getDatabaseProductName();
	}

	/**
	 * The cache writes the duplicate rows of a transfer by its upsert.
	 */
	public DriverCapabilities getCapabilities() {
		DriverCapabilities capabilities = new DriverCapabilities();
		capabilities.keyword = "UPDATE";
		return capabilities;
	}

	/**
	 * Whether the provider may create (1), alter (2) or drop (4) a table: not over a read-only
	 * connection.
	 */
	public boolean supports(int action) throws Exception {
		return !connection.isReadOnly();
	}

	/**
	 * Commits what a transactional transfer left open once its rows are written.
	 */
	public void runCleanup() throws Exception {
		if (!connection.getAutoCommit())
			connection.commit();
	}

	/** The name of a java.sql.Types code, or null for a code it does not know. */
	public static String typeName(int type) {
		try {
			return JDBCType.valueOf(type).getName();
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * The provider's own type of the given name, sized as asked; null when it has none.
	 */
	public TypeInfo getTypeInfo(String typeName, int size, int precision, int scale, boolean unsigned) throws Exception {
		try (ResultSet rs = connection.getMetaData().getTypeInfo()) {
			while (rs.next()) {
				if (rs.getString("TYPE_NAME").equalsIgnoreCase(typeName)) {
					TypeInfo type = new TypeInfo(rs.getInt("DATA_TYPE"), size, precision, scale);
					type.typeName = rs.getString("TYPE_NAME");
					type.jdbcType = type.dataType;
					type.maxPrecision = rs.getString("PRECISION");
					return type;
				}
			}
		}
		return null;
	}

	/**
	 * The columns of a table, with their keys; none when there is no such table.
	 */
	public TableInfo[] getColumns2(String catalog, String schema, String table, String column) throws Exception {
		DatabaseMetaData meta = connection.getMetaData();
		Set<String> keys = new HashSet<>();
		try (ResultSet rs = meta.getPrimaryKeys(catalog, schema, table)) {
			while (rs.next())
				keys.add(rs.getString("COLUMN_NAME"));
		}
		List<TableInfo> columns = new ArrayList<>();
		try (ResultSet rs = meta.getColumns(catalog, schema, table, column)) {
			while (rs.next()) {
				String name = rs.getString("COLUMN_NAME");
				int size = rs.getInt("COLUMN_SIZE");
				columns.add(new TableInfo(columns.size(), rs.getString("TABLE_CAT"), rs.getString("TABLE_SCHEM"), table, table, name, name,
						rs.getInt("DATA_TYPE"), size, size, size, rs.getInt("DECIMAL_DIGITS"), "YES".equals(rs.getString("IS_AUTOINCREMENT")),
						false, false, rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls, false, false, keys.contains(name),
						rs.getString("TYPE_NAME"), rs.getString("COLUMN_DEF"), null));
			}
		}
		return columns.toArray(new TableInfo[0]);
	}

	/**
	 * For each source column, the index of the table column of its label or name, or -1 when the
	 * table has none.
	 */
	public Integer[] mapColumns(TableInfo[] source, TableInfo[] table, TransferOptions options) {
		Integer[] map = new Integer[source.length];
		for (int i = 0; i < source.length; i++) {
			int index = TableUtils.indexOfColumn(table, source[i].getColumnLabel(), options.caseSensitive);
			map[i] = index > -1 ? index : TableUtils.indexOfColumn(table, source[i].getColumnName(), options.caseSensitive);
		}
		return map;
	}

	/**
	 * Prepares a statement of the cache; it runs when a cursor is opened on it, and closing the
	 * session closes it.
	 */
	public SessionContext openSession(QueryRequest request) throws Exception {
		return new CacheSession(request, connection.prepareStatement(((Sql) request.getSql()).getQueryText()));
	}

	/**
	 * Runs the session's statement with the parameter values in order; a query's rows, at most
	 * maxRows unless it is 0, are read into the cursor, another statement reports its count.
	 */
	public ResultCursor openCursor(SessionContext session, Parameters parameters, int maxRows) throws Exception {
		PreparedStatement statement = ((CacheSession) session).statement;
		session.getParameters().addAll(parameters);
		statement.setMaxRows(maxRows);
		for (int i = 0; i < parameters.size(); i++)
			statement.setObject(i + 1, parameters.get(i).getValue());
		if (!statement.execute()) {
			RowBuffer result = new RowBuffer(new TableInfo[0], messages.getFormatter());
			result.setUpdateCount(statement.getUpdateCount());
			return result;
		}
		try (ResultSet rs = statement.getResultSet()) {
			ResultSetMetaData meta = rs.getMetaData();
			TableInfo[] columns = new TableInfo[meta.getColumnCount()];
			for (int i = 0; i < columns.length; i++)
				columns[i] = new TableInfo(null, null, null, meta.getColumnName(i + 1), meta.getColumnLabel(i + 1), meta.getColumnType(i + 1), meta.getPrecision(i + 1));
			RowBuffer result = new RowBuffer(columns, messages.getFormatter());
			while (rs.next()) {
				Object[] row = new Object[columns.length];
				for (int i = 0; i < row.length; i++)
					row[i] = rs.getObject(i + 1);
				result.addRow(row);
			}
			return result;
		}
	}

	private static final class CacheSession implements SessionContext {
		private final QueryRequest request;
		private final PreparedStatement statement;
		private final Parameters parameters = new Parameters();

		CacheSession(QueryRequest request, PreparedStatement statement) {
			this.request = request;
			this.statement = statement;
		}

		public void close() throws Exception {
			statement.close();
		}

		public Parameters getParameters() {
			return parameters;
		}

		public QueryRequest getSchema() {
			return request;
		}
	}

	/**
	 * What a transfer holds while it writes, so that one transfer at a time uses the connection.
	 */
	public Object getLock() {
		return lock;
	}

	public boolean isAutoCommit() throws Exception {
		return connection.getAutoCommit();
	}

	public void setAutoCommit(boolean autoCommit) throws Exception {
		connection.setAutoCommit(autoCommit);
	}

	public void commit() throws Exception {
		connection.commit();
	}

	public void rollback() throws Exception {
		connection.rollback();
	}

	/**
	 * Run before and after an upsert batch into the table; the cache database needs nothing
	 * around it, a provider for a server that does (such as to allow identity values) overrides
	 * these.
	 */
	public void beginUpsert(TableReference table, TransferOptions options) throws Exception {
	}

	public void endUpsert(TableReference table, TransferOptions options) throws Exception {
	}

	/**
	 * An upsert of one row into the table: each source column that has a table column takes a
	 * parameter, and a row with the key of a stored row replaces it.
	 */
	public PreparedStatement prepareUpsert(TableReference table, TableInfo[] columns, Integer[] indexes) throws Exception {
		return connection.prepareStatement(insertText("INSERT OR REPLACE INTO ", table, columns, indexes));
	}

	/**
	 * The text of an insert of one row, its columns in the order of the source columns that have
	 * one.
	 */
	String insertText(String verb, TableReference table, TableInfo[] columns, Integer[] indexes) {
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		for (Integer index : indexes) {
			if (index == null || index < 0)
				continue;
			if (marks.length() > 0) {
				names.append(", ");
				marks.append(", ");
			}
			names.append('"').append(columns[index].getColumnName().replace("\"", "\"\"")).append('"');
			marks.append('?');
		}
		return verb + table.toQuotedString('"') + " (" + names + ") VALUES (" + marks + ")";
	}

	public void bindParameters(PreparedStatement statement, Object[] values) throws Exception {
		for (int i = 0; i < values.length; i++) {
			statement.setObject(i + 1, values[i]);
		}
	}
}
