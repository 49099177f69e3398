package SyviTra;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows held in memory as a cursor, such as the duplicate rows of a transfer written again in a
 * second pass, or the rows a cache statement read; values are converted with the given formats.
 */
class RowBuffer implements ResultCursor {
	private final TableInfo[] columns;
	private final DefaultValueConverter formatter;
	private final List<Object[]> rows = new ArrayList<>();
	private int position = -1;
	private int updateCount = -1;

	public RowBuffer(TableInfo[] columns, DefaultValueConverter formatter) {
		this.columns = columns;
		this.formatter = formatter;
	}

	public void addRow(Object[] row) {
		rows.add(row);
	}

	public void setUpdateCount(int updateCount) {
		this.updateCount = updateCount;
	}

	@Override
	public boolean next() {
		return moveTo(position + 1);
	}

	@Override
	public boolean previous() {
		return moveTo(position - 1);
	}

	@Override
	public boolean moveTo(int row) {
		position = Math.max(-1, Math.min(row, rows.size()));
		return hasRow();
	}

	@Override
	public boolean hasRow() {
		return position >= 0 && position < rows.size();
	}

	@Override
	public Object getValue(int column) {
		return rows.get(position)[column];
	}

	@Override
	public Object getValue(int column, int sqlType) throws Exception {
		return new ValueConverter(formatter).convertByJdbcType(getValue(column), sqlType, -1, null);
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
		return Math.min(position + 1, rows.size());
	}

	@Override
	public int getUpdateCount() {
		return updateCount;
	}

	@Override
	public void close() {
		rows.clear();
	}
}
