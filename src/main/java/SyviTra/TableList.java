package SyviTra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The columns of a result, found by name without regard to case; a cache job adds, replaces and
 * removes columns as it merges two layouts.
 */
public class TableList {
	private final List<TableInfo> columns;

	public TableList(TableInfo[] columns) {
		this.columns = columns == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(columns));
	}

	/**
	 * An empty list, which columns are added to.
	 */
	public TableList() {
		this(null);
	}

	public boolean contains(String name) {
		return indexOf(name, null) > -1;
	}

	/**
	 * The 0-based position of the first column with the name, limited to the given table unless
	 * it is null; -1 when there is none.
	 */
	public int indexOf(String name, String table) {
		for (int i = 0; i < columns.size(); i++) {
			TableInfo c = columns.get(i);
			if (name != null && c != null && (name.equalsIgnoreCase(c.getColumnLabel()) || name.equalsIgnoreCase(c.getColumnName()))
					&& (table == null || table.equalsIgnoreCase(c.getTableName()))) {
				return i;
			}
		}
		return -1;
	}

	public int indexOf(TableInfo column) {
		return columns.indexOf(column);
	}

	public TableInfo get(int index) {
		return columns.get(index);
	}

	public void add(TableInfo column) {
		columns.add(column);
	}

	public void set(int index, TableInfo column) {
		columns.set(index, column);
	}

	public void remove(TableInfo column) {
		columns.remove(column);
	}

	public TableInfo[] toArray() {
		return columns.toArray(new TableInfo[0]);
	}

	public int size() {
		return columns.size();
	}

	public String getName(int index) {
		return columns.get(index).getColumnName();
	}

	/**
	 * True when the column is one of the table's key columns.
	 */
	public boolean isDefined(int index) {
		return columns.get(index).isKey();
	}

	public boolean isDefined(String name) {
		int index = indexOf(name, null);
		return index > -1 && isDefined(index);
	}

	/**
	 * The columns without the hidden ones at their end, at most count of them.
	 */
	public static TableInfo[] trim(TableInfo[] columns, int count) {
		int length = columns.length;
		while (count-- > 0 && length > 0 && columns[length - 1].isHidden()) {
			length--;
		}
		return Arrays.copyOf(columns, length);
	}
}
