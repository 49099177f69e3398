package SyviTra;

/**
 * The current row of an open result as positioned operations see it: its 0-based position, the
 * column values given for it and its bookmark; updateRow writes the given values to the row.
 */
public class RowCache {
	private final ProviderSession settings;
	private final ResultCursor result;
	private int position = -1;
	private Object[] values;
	private boolean[] given;
	private Object bookmark;

	public RowCache(ProviderSession settings, ResultCursor result) {
		this.settings = settings;
		this.result = result;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
		this.values = null;
	}

	/**
	 * Follows the result onto its next row, forgetting the values given for the last one.
	 */
	public void advance() {
		setPosition(position + 1);
	}

	/**
	 * Sets the value of the 0-based column for the current row.
	 */
	public void setValue(int column, Object value) throws Exception {
		if (values == null) {
			values = new Object[result.getColumnCount()];
			given = new boolean[values.length];
		}
		values[column] = value;
		given[column] = true;
	}

	/**
	 * Writes the values given for the current row to the result's base table, named by its first
	 * column as SQLBulkOperations takes it, as an UPDATE of the row that holds the values read.
	 */
	public void updateRow() throws Exception {
		if (values == null) {
			return;
		}
		TableInfo[] columns = result.getColumns();
		StringBuilder set = new StringBuilder();
		StringBuilder where = new StringBuilder();
		Parameters parameters = new Parameters();
		Parameters read = new Parameters();
		for (int i = 0; i < columns.length; i++) {
			String name = columns[i].getColumnName();
			if (given[i]) {
				set.append(set.length() == 0 ? " SET " : ", ").append(name).append(" = ?");
				parameters.add(new QueryParameter(name, columns[i].getDataType(), 0, values[i], true));
			}
			Object value = result.getValue(i);
			where.append(where.length() == 0 ? " WHERE " : " AND ").append(name).append(value == null ? " IS NULL" : " = ?");
			if (value != null) {
				read.add(new QueryParameter(name, columns[i].getDataType(), 0, value, true));
			}
		}
		parameters.addAll(read);
		Cursor command = settings.getFetcherFactory().createCursor(settings, 4, "UPDATE " + columns[0].getTableName() + set + where);
		try {
			command.execute(parameters);
		} finally {
			command.close();
		}
	}

	public void setBookmark(Object bookmark) {
		this.bookmark = bookmark;
	}

	public void release() {
		values = null;
		bookmark = null;
	}
}
