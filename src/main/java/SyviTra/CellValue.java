package SyviTra;

/**
 * The position of a result set in its rows and the values changed in its current row, which
 * updateRow writes to the table the query reads and deleteRow deletes there, by the row's key
 * columns.
 */
class CellValue {
	private final ProviderSession config;
	private final ResultCursor source;
	private int rowIndex = -1;
	/** The rows read so far; those after the current row are held by the cursor. */
	private int read;
	private Object[] values;
	private boolean[] changed;

	CellValue(ProviderSession config, ResultCursor source) {
		this.config = config;
		this.source = source;
	}

	/**
	 * The 0-based current row, -1 before the first.
	 */
	int getRowIndex() {
		return rowIndex;
	}

	boolean hasCachedRows() {
		return rowIndex + 1 < read;
	}

	void moveNext() {
		rowIndex++;
		read = Math.max(read, rowIndex + 1);
	}

	void movePrevious() {
		moveTo(rowIndex - 1);
	}

	void moveBeforeFirst() {
		moveTo(-1);
	}

	void moveTo(int row) {
		rowIndex = row;
		read = row + 1;
	}

	/**
	 * Drops the changes of the row left.
	 */
	void refresh() {
		values = null;
		changed = null;
	}

	void clear() {
		refresh();
		rowIndex = -1;
		read = 0;
	}

	boolean hasRowValues() {
		return values != null;
	}

	/**
	 * The current row with its changes.
	 */
	RowValues getRowValues() {
		return new RowValues(values);
	}

	/**
	 * Changes the 0-based column of the current row.
	 */
	void setValue(int column, Object value) throws java.sql.SQLException {
		if (values == null) {
			values = new Object[source.getColumnCount()];
			changed = new boolean[values.length];
			try {
				for (int i = 0; i < values.length; i++) {
					values[i] = source.getValue(i);
				}
			} catch (Exception e) {
				values = null;
				throw SqlExceptions.wrap(e);
			}
		}
		values[column] = value;
		changed[column] = true;
	}

	/**
	 * Writes the changed columns of the current row to the table, in the row whose key columns
	 * hold the values read.
	 */
	void updateRow(SessionContext context) throws Exception {
		if (values == null) {
			return;
		}
		TableInfo[] columns = source.getColumns();
		StringBuilder sql = new StringBuilder("UPDATE ").append(tableName(context)).append(" SET ");
		Parameters parameters = new Parameters();
		for (int i = 0; i < columns.length; i++) {
			if (changed[i]) {
				sql.append(parameters.isEmpty() ? "" : ", ").append(columns[i].getColumnName()).append(" = ?");
				parameters.add(new QueryParameter(columns[i].getColumnName(), columns[i].getDataType(), 0, bindable(values[i]), true));
			}
		}
		run(appendKeys(sql, parameters, columns), parameters);
		changed = new boolean[values.length];
	}

	/**
	 * Deletes the current row from the table, by its key columns.
	 */
	void deleteRow(SessionContext context, Object unused) throws Exception {
		Parameters parameters = new Parameters();
		run(appendKeys(new StringBuilder("DELETE FROM ").append(tableName(context)), parameters, source.getColumns()), parameters);
		refresh();
	}

	private String tableName(SessionContext context) {
		QueryNode query = ((Sql) context.getSchema().getSql()).asSelect();
		TableReference table = query.getTable();
		return (table.getCatalog() == null ? "" : table.getCatalog() + ".") + (table.getSchema() == null ? "" : table.getSchema() + ".") + table.getName();
	}

	/**
	 * Adds the WHERE condition on the key columns, with the values the source read for them.
	 */
	private String appendKeys(StringBuilder sql, Parameters parameters, TableInfo[] columns) throws Exception {
		String where = " WHERE ";
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].isKey()) {
				sql.append(where).append(columns[i].getColumnName()).append(" = ?");
				parameters.add(new QueryParameter(columns[i].getColumnName(), columns[i].getDataType(), 0, source.getValue(i), true));
				where = " AND ";
			}
		}
		if (where.equals(" WHERE ")) {
			throw new java.sql.SQLException("The row cannot be changed: the result has no key columns.");
		}
		return sql.toString();
	}

	private void run(String sql, Parameters parameters) throws Exception {
		Cursor command = config.getFetcherFactory().createCursor(config, 4, sql);
		try {
			command.execute(parameters);
		} finally {
			command.close();
		}
	}

	private static Object bindable(Object value) {
		return value instanceof CalendarDate ? ((CalendarDate) value).toTimestamp() : value;
	}

	/**
	 * The values of one row, read by 0-based column as a JDBC type; -99 reads the value as held.
	 */
	static class RowValues {
		private final Object[] values;

		RowValues(Object[] values) {
			this.values = values;
		}

		Object getValue(int column, int sqlType) throws Exception {
			Object value = bindable(values[column]);
			return sqlType == -99 ? value : new ValueConverter().convertByJdbcType(value, sqlType, -1, null);
		}
	}
}
