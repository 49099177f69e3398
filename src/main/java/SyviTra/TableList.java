package SyviTra;

/**
 * The columns of a result, found by name without regard to case.
 */
public class TableList {
	private final TableInfo[] columns;

	public TableList(TableInfo[] columns) {
		this.columns = columns == null ? new TableInfo[0] : columns;
	}

	public boolean contains(String name) {
		return indexOf(name, null) > -1;
	}

	/**
	 * The 0-based position of the first column with the name, limited to the given table unless
	 * it is null; -1 when there is none.
	 */
	public int indexOf(String name, String table) {
		for (int i = 0; i < columns.length; i++) {
			TableInfo c = columns[i];
			if (name != null && (name.equalsIgnoreCase(c.getColumnLabel()) || name.equalsIgnoreCase(c.getColumnName()))
					&& (table == null || table.equalsIgnoreCase(c.getTableName()))) {
				return i;
			}
		}
		return -1;
	}

	public TableInfo get(int index) {
		return columns[index];
	}

	public TableInfo[] toArray() {
		return columns.clone();
	}
}
