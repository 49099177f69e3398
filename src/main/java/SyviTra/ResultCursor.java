package SyviTra;

/**
 * The rows a statement or a catalog call produced, read one row at a time; values are taken by
 * 0-based column index from the current row.
 */
public interface ResultCursor {
	/**
	 * Moves to the next row; false once the rows are used up.
	 */
	boolean next() throws Exception;

	/**
	 * Moves back one row; false when there is none before the current one.
	 */
	boolean previous() throws Exception;

	/**
	 * Moves to the 0-based row, where -1 stands before the first row.
	 */
	boolean moveTo(int row) throws Exception;

	/**
	 * True while the cursor stands on a row, so that getValue can read it.
	 */
	boolean hasRow() throws Exception;

	Object getValue(int column) throws Exception;

	TableInfo[] getColumns() throws Exception;

	int getColumnCount();

	/**
	 * The java.sql.ResultSet type of the cursor: any row can be moved to, so scroll-insensitive.
	 */
	default int getType() {
		return java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE;
	}

	/**
	 * The number of rows read so far.
	 */
	int getRowCount() throws Exception;

	/**
	 * The rows an update changed, or -1 for a query.
	 */
	int getUpdateCount() throws Exception;

	/**
	 * The count this result reports; for a plain cursor, its update count.
	 */
	default int getCount() throws Exception {
		return getUpdateCount();
	}

	/**
	 * Hands the cursor a listener for its results; a cursor that reports nothing keeps none.
	 */
	default void setListener(ResultListener listener) {
	}

	/**
	 * Frees what the rows hold; the cursor is not read afterwards.
	 */
	void close() throws Exception;

	default void release() throws Exception {
		close();
	}

	/**
	 * The column's value converted to the Java type of the given SQL type code; a decimal keeps
	 * its own scale.
	 */
	default Object getValue(int column, int sqlType) throws Exception {
		return new ValueConverter().convertByJdbcType(getValue(column), sqlType, -1, null);
	}
}
