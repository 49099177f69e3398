package SyviTra;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The command a Databricks connection creates for SQL text: it runs the text on the connection's
 * Thrift session and reads the rows back through the operation it opened, in the batches the
 * endpoint sends.
 */
class ThriftStatement implements Cursor {
	/**
	 * Type codes of the service's primitive types, by code, as SQL types.
	 */
	private static final int[] SQL_TYPES = { Types.BOOLEAN, Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT,
		Types.FLOAT, Types.DOUBLE, Types.VARCHAR, Types.TIMESTAMP, Types.VARBINARY, Types.VARCHAR, Types.VARCHAR,
		Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.DECIMAL, Types.VARCHAR, Types.DATE, Types.VARCHAR, Types.CHAR,
		Types.VARCHAR, Types.VARCHAR };

	/**
	 * The system tables the catalog calls select from, with their columns; each is answered by
	 * the session's catalog call of the same kind.
	 */
	private static final Map<String, String[]> SYSTEM_TABLES = Map.of(
		"sys_tables", new String[] { "CatalogName", "SchemaName", "TableName", "TableType", "Description" },
		"sys_tablecolumns", new String[] { "CatalogName", "SchemaName", "TableName", "ColumnName", "IsKey", "IsNullable", "Ordinal",
			"DataType", "DataTypeName", "Length", "NumericPrecision", "NumericScale", "Description", "IsPseudoColumn", "IsReadOnly" },
		"sys_primarykeys", new String[] { "CatalogName", "SchemaName", "TableName", "ColumnName", "KeySeq", "KeyName" },
		"sys_procedures", new String[] { "CatalogName", "SchemaName", "ProcedureName", "ProcedureType", "Description" },
		"sys_procedureparameters", new String[] { "CatalogName", "SchemaName", "ProcedureName", "ColumnName", "Direction", "DataType",
			"DataTypeName", "Length", "NumericPrecision", "NumericScale", "IsNullable", "Description", "Ordinal" },
		"sys_indexes", new String[] { "CatalogName", "SchemaName", "TableName", "IndexName", "ColumnName", "IsUnique", "IsPrimary", "Type",
			"SortOrder", "Ordinal_Position" });

	private final ProviderSession settings;
	private final ThriftOperations.ThriftSession session;
	private final String sql;
	private int timeout;
	private int maxRows;
	private Parameters parameters;
	private ResultCursor result;
	private boolean cancelled;

	ThriftStatement(ProviderSession settings, ThriftOperations.ThriftSession session, String sql) {
		this.settings = settings;
		this.session = session;
		this.sql = sql;
	}

	@Override
	public void prepare() {
	}

	/**
	 * Not known before the statement runs.
	 */
	@Override
	public TableInfo[] getColumns() {
		return null;
	}

	@Override
	public void setMaxRows(int maxRows) {
		this.maxRows = maxRows;
	}

	@Override
	public void setParameters(Parameters parameters) {
		this.parameters = parameters;
	}

	@Override
	public Object getCommand() {
		return sql;
	}

	/**
	 * Runs the text; a statement without a result set answers with the rows it changed.
	 */
	@Override
	public ResultCursor executeQuery(Object command) throws Exception {
		Sql parsed = Sql.parseWithContext((String) command, settings.getDialect());
		if (parsed.getNode() instanceof PutCommand) {
			result = ((DatabricksSession) settings).put((PutCommand) parsed.getNode());
			return result;
		}
		QueryNode query = parsed.asSelect();
		String table = query == null || query.getFrom() == null ? null : query.getFrom().getTables().get(0).getName();
		if (table != null && SYSTEM_TABLES.containsKey(table.toLowerCase())) {
			result = systemTable(table.toLowerCase(), query);
			return result;
		}
		OperationHandle operation = parameters == null || parameters.isEmpty() ? session.executeStatement((String) command, false)
			: session.executeStatement(new ExecuteStatementReq(null, (String) command, false).setParameters(values())).getOperationHandle();
		if (!operation.isHasResultSet()) {
			Object changed = operation.get(4);
			session.closeOperation(operation, true, null);
			result = new ResultSetBuilder(settings, null).setUpdateCount(changed == null ? -1 : ((Double) changed).intValue()).build();
		} else {
			boolean single = query != null && query.getTable() != null && query.getTable().getQuery() == null;
			result = new Rows(operation, columns(session.getResultMetadata(operation), single ? table : ""));
		}
		return result;
	}

	/**
	 * The bound values in marker order, a stream read out as bytes.
	 */
	private List<StatementParameter> values() throws java.io.IOException {
		List<StatementParameter> values = new ArrayList<>();
		for (QueryParameter p : parameters) {
			Object value = p.getValue() instanceof java.io.InputStream ? ((java.io.InputStream) p.getValue()).readAllBytes() : p.getValue();
			values.add(new StatementParameter(p.getName(), p.getType(), value));
		}
		return values;
	}

	/**
	 * Runs the text; mode 2 only describes the result, so each marker without a bound value goes as
	 * a NULL.
	 */
	@Override
	public void execute(int mode) throws Exception {
		Command node = mode == 2 && (parameters == null || parameters.isEmpty()) ? Sql.parseWithContext(sql, settings.getDialect()).getNode() : null;
		if (node != null) {
			parameters = new Parameters();
			for (ParameterNode marker : node.getParameterNodes())
				parameters.add(new QueryParameter(marker.getName(), null));
		}
		executeQuery(sql);
	}

	@Override
	public int getCurrentId() {
		return 0;
	}

	@Override
	public ResultCursor fetchResult(int id) {
		return result;
	}

	@Override
	public int getFlags() {
		return 0;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void abort() throws Exception {
		cancelled = true;
		close();
	}

	@Override
	public Object getBookmark() {
		return null;
	}

	@Override
	public void close() throws Exception {
		if (result != null) {
			result.close();
		}
	}

	@Override
	public ConnectionView getState() {
		return (ConnectionView) settings;
	}

	@Override
	public String getUrl() {
		return settings.getServerName();
	}

	@Override
	public int getTimeout() {
		return timeout;
	}

	@Override
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	@Override
	public boolean isReadOnly() {
		return false;
	}

	@Override
	public void setReadOnly(boolean readOnly) {
	}

	@Override
	public Command getSchema() {
		return null;
	}

	@Override
	public void setSchema(Command schema) {
	}

	@Override
	public Parameters getTransaction() {
		return parameters;
	}

	@Override
	public void setTransaction(Parameters transaction) {
		parameters = transaction;
	}

	@Override
	public String[] getOptions() {
		return settings.getPropertyNames();
	}

	@Override
	public String getOption(String option) {
		return settings.getProperty(option);
	}

	@Override
	public void setOption(String option, String value) {
	}

	@Override
	public ActionLogger getLogger() {
		return settings.getLogger();
	}

	/**
	 * Answers a select from a system table: the name patterns of its WHERE condition go to the
	 * session's catalog call, and the selected columns are read from the rows it returns.
	 */
	/**
	 * The server's type list (GetTypeInfo): a row per type, in the columns of JDBC's getTypeInfo.
	 */
	List<Object[]> typeRows() throws Exception {
		Rows source = new Rows(session.getTypeInfo(new GetTypeInfoReq()).getOperationHandle(), new TableInfo[0]);
		try {
			while (source.next()) {
			}
			return new ArrayList<Object[]>(source.rows);
		} finally {
			source.close();
		}
	}

	private ResultCursor systemTable(String table, QueryNode query) throws Exception {
		Map<String, String> filters = new HashMap<String, String>();
		collectFilters(query.where == null ? null : query.where.getCondition(), filters);
		String catalog = filters.get("catalogname");
		String schema = filters.get("schemaname");
		String name = filters.get("tablename");
		// The service lists no indexes and no routine parameters: those tables have no rows; its
		// functions are the routines it lists.
		OperationHandle operation = switch (table) {
			case "sys_tables" -> session.getTables(catalog, schema, name, filters.get("tabletype"));
			case "sys_tablecolumns" -> session.getColumns(catalog, schema, name, filters.get("columnname"));
			case "sys_primarykeys" -> session.getPrimaryKeys(catalog, schema, name);
			case "sys_procedures" -> session.getFunctions(catalog, schema, filters.getOrDefault("procedurename", "%"));
			default -> null;
		};
		String[] names = SYSTEM_TABLES.get(table);
		Vector<Vector> rows = new Vector<Vector>();
		Rows source = operation == null ? null : new Rows(operation, new TableInfo[0]);
		try {
			while (source != null && source.next()) {
				Object[] r = source.rows.get(source.current);
				rows.add(new Vector<Object>(switch (table) {
					case "sys_tablecolumns" -> Arrays.asList(r[0], r[1], r[2], r[3], false, !Integer.valueOf(0).equals(r[10]),
						r[16] == null ? null : (Integer) r[16] - 1, r[4], r[5], r[6], r[6], r[8], r[11], false, false);
					case "sys_procedures" -> Arrays.asList(r[0], r[1], r[2], r[4], r[3]);
					default -> Arrays.asList(Arrays.copyOf(r, names.length));
				}));
			}
		} finally {
			if (source != null)
				source.close();
		}
		TableInfo[] columns = new TableInfo[names.length];
		for (int i = 0; i < names.length; i++) {
			columns[i] = new ColumnInfo(i + 1, "", "", table, table, names[i], names[i], Types.VARCHAR, 0, 0, 0, 0, false, false,
				false, true, false, true, false, "", null, new ArrayList<String[]>());
		}
		MetadataQuery lookup = new MetadataQuery(settings);
		MemoryStatement statement = new MemoryStatement(settings, parameters).loadRows(columns, rows);
		statement.prepare(parameters, lookup.new ColumnLookup(columns), query, false);
		return statement.getResults();
	}

	/**
	 * The column = value and column LIKE pattern tests of a condition joined by AND, by lower-case
	 * column name.
	 */
	private static void collectFilters(Operand condition, Map<String, String> filters) {
		if (condition instanceof BinaryExpression) {
			collectFilters(((BinaryExpression) condition).getLeft(), filters);
			collectFilters(((BinaryExpression) condition).getRight(), filters);
		} else if (condition instanceof ComparisonExpression && ((ComparisonExpression) condition).getLeft() instanceof ColumnNode
				&& ((ComparisonExpression) condition).getRight() instanceof ConstantNode) {
			filters.put(((ColumnNode) ((ComparisonExpression) condition).getLeft()).getName().toLowerCase(),
				((ConstantNode) ((ComparisonExpression) condition).getRight()).getValue());
		}
	}

	/**
	 * The result columns in the order of their positions; strings take DefaultColumnSize as
	 * their length, decimals the precision and scale of their type qualifiers (38 and 18 without);
	 * each names the query's table, "" for a join or a subquery.
	 */
	private TableInfo[] columns(ResultMetadata metadata, String table) {
		List<ResultMetadata.Column> list = metadata.getColumns();
		TableInfo[] columns = new TableInfo[list == null ? 0 : list.size()];
		int stringSize = settings.getInt("DefaultColumnSize", 1048576);
		for (int i = 0; i < columns.length; i++) {
			ResultMetadata.Column column = list.get(i);
			int code = column.getTypeCode();
			int type = code >= 0 && code < SQL_TYPES.length ? SQL_TYPES[code] : Types.VARCHAR;
			int size = switch (type) {
				case Types.VARCHAR, Types.CHAR, Types.VARBINARY -> stringSize;
				case Types.DECIMAL -> column.getQualifier("precision", 38);
				default -> 0;
			};
			columns[i] = new ColumnInfo(i + 1, "", "", table, table, column.getName(), column.getName(), type, size, size, size,
				type == Types.DECIMAL ? column.getQualifier("scale", 18) : 0, false, false, false, true, true, true, false, "", null, new ArrayList<String[]>());
		}
		return columns;
	}

	/**
	 * The rows of an operation: batches are fetched as reading moves past the rows already held,
	 * and the rows read stay held so the cursor can move back.
	 */
	private class Rows implements ResultCursor {
		private final OperationHandle operation;
		private final TableInfo[] columns;
		private final List<Object[]> rows = new ArrayList<Object[]>();
		private boolean more = true;
		private int current = -1;

		Rows(OperationHandle operation, TableInfo[] columns) {
			this.operation = operation;
			this.columns = columns;
		}

		/**
		 * Fetches batches until the row is held or the operation has no more rows.
		 */
		private boolean load(int row) throws Exception {
			while (row >= rows.size() && more && (maxRows <= 0 || rows.size() < maxRows)) {
				FetchedRows fetched = session.fetchRows(operation);
				List<ColumnDescriptor2> batch = fetched.rows == null ? null : fetched.rows.getColumns();
				int count = 0;
				int base = rows.size();
				for (int c = 0; batch != null && c < batch.size(); c++) {
					List<?> values = values(batch.get(c), c);
					count = values.size();
					for (int r = 0; r < count; r++) {
						if (c == 0) {
							rows.add(new Object[Math.max(columns.length, batch.size())]);
						}
						rows.get(base + r)[c] = values.get(r);
					}
				}
				more = fetched.hasMoreRows && count > 0;
			}
			if (maxRows > 0 && rows.size() > maxRows) {
				rows.subList(maxRows, rows.size()).clear();
			}
			return row < rows.size();
		}

		/**
		 * The values of one fetched column, with its null bits applied and each value in the Java
		 * type of the column's SQL type.
		 */
		@SuppressWarnings("unchecked")
		private List<Object> values(ColumnDescriptor2 column, int index) {
			for (int kind = 1; kind <= 8; kind++) {
				ColumnDescriptor2.Values set = (ColumnDescriptor2.Values) column.get(kind);
				if (set == null) {
					continue;
				}
				List<Object> values = new ArrayList<Object>((List<Object>) set.get(1));
				ByteBuffer nulls = (ByteBuffer) set.get(2);
				for (int r = 0; r < values.size(); r++) {
					int at = nulls == null ? 0 : nulls.position() + r / 8;
					if (nulls != null && at < nulls.limit() && (nulls.get(at) & (1 << (r % 8))) != 0) {
						values.set(r, null);
					} else {
						values.set(r, convert(values.get(r), index < columns.length ? columns[index].getDataType() : Types.VARCHAR));
					}
				}
				return values;
			}
			return new ArrayList<Object>();
		}

		private Object convert(Object value, int type) {
			if (value instanceof ByteBuffer) {
				ByteBuffer buffer = ((ByteBuffer) value).duplicate();
				byte[] bytes = new byte[buffer.remaining()];
				buffer.get(bytes);
				return bytes;
			}
			if (!(value instanceof String)) {
				return value;
			}
			String text = (String) value;
			return switch (type) {
				case Types.DECIMAL -> new BigDecimal(text);
				case Types.DATE -> java.sql.Date.valueOf(text);
				case Types.TIMESTAMP -> java.sql.Timestamp.valueOf(text);
				default -> text;
			};
		}

		@Override
		public boolean next() throws Exception {
			return moveTo(current + 1);
		}

		@Override
		public boolean previous() throws Exception {
			return moveTo(current - 1);
		}

		@Override
		public boolean moveTo(int row) throws Exception {
			boolean found = row >= 0 && load(row);
			current = row < 0 ? -1 : Math.min(row, rows.size());
			return found;
		}

		@Override
		public boolean hasRow() {
			return current >= 0 && current < rows.size();
		}

		@Override
		public Object getValue(int column) {
			if (current < 0 || current >= rows.size()) {
				throw new IllegalStateException("No current row");
			}
			return rows.get(current)[column];
		}

		@Override
		public TableInfo[] getColumns() {
			return columns;
		}

		@Override
		public int getColumnCount() {
			return columns.length;
		}

		@Override
		public int getRowCount() {
			return rows.size();
		}

		@Override
		public int getUpdateCount() {
			return -1;
		}

		@Override
		public void close() throws Exception {
			rows.clear();
			more = false;
			session.closeOperation(operation, true, null);
		}
	}
}
