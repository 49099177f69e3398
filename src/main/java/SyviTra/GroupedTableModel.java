package SyviTra;

import javax.swing.table.AbstractTableModel;

/**
 * A table model over GroupedRows, drawn by ShadedCellRenderer: a header row shows its title in the
 * first column, other rows show their cell values.
 */
class GroupedTableModel extends AbstractTableModel {
	private final GroupedRows rows;
	private final String[] columns;

	GroupedTableModel(GroupedRows rows, String... columns) {
		this.rows = rows;
		this.columns = columns;
	}

	Object getRowItem(int row) {
		return rows.get(row);
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return columns.length;
	}

	@Override
	public String getColumnName(int column) {
		return columns[column];
	}

	@Override
	public Object getValueAt(int row, int column) {
		Object item = rows.get(row);
		if (item instanceof GroupedRows.Header) {
			return column == 0 ? ((GroupedRows.Header) item).title : null;
		}
		Object[] cells = (Object[]) item;
		return column < cells.length ? cells[column] : null;
	}
}
