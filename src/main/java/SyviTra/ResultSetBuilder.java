package SyviTra;

/**
 * Builds the result of a statement that returns no rows, such as a batch of updates, from its
 * columns and update count.
 */
public class ResultSetBuilder {
	private final TableInfo[] columns;
	private int updateCount = -1;

	public ResultSetBuilder(ProviderSession settings, TableInfo[] columns) {
		this.columns = columns == null ? new TableInfo[0] : columns;
	}

	public ResultSetBuilder setUpdateCount(int updateCount) {
		this.updateCount = updateCount;
		return this;
	}

	public ResultCursor build() {
		final TableInfo[] cols = columns;
		final int count = updateCount;
		return new ResultCursor() {
			@Override
			public boolean next() {
				return false;
			}

			@Override
			public boolean previous() {
				return false;
			}

			@Override
			public boolean moveTo(int row) {
				return false;
			}

			@Override
			public boolean hasRow() {
				return false;
			}

			@Override
			public Object getValue(int column) throws Exception {
				throw new IllegalStateException("The result has no rows.");
			}

			@Override
			public TableInfo[] getColumns() {
				return cols;
			}

			@Override
			public int getColumnCount() {
				return cols.length;
			}

			@Override
			public int getRowCount() {
				return 0;
			}

			@Override
			public int getUpdateCount() {
				return count;
			}

			@Override
			public void close() {
			}
		};
	}
}
