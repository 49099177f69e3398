package SyviTra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A system table the driver answers itself, such as sys_information: its name, its columns, set
 * by initColumns when the table is made, and the rows it makes for a query.
 */
public abstract class TableBase {
	protected final String name;
	protected ColumnDef[] columns;

	protected TableBase(String name) throws Exception {
		this.name = name;
		initColumns();
	}

	/**
	 * A subclass sets columns, then calls this, which checks that every place is filled.
	 */
	public void initColumns() throws Exception {
		for (int i = 0; i < columns.length; i++) {
			if (columns[i] == null) {
				throw new Exception("Column " + i + " of the system table " + name + " is not defined.");
			}
		}
	}

	public abstract List<ConnectionConfig> getRows(QueryContext qc, QueryNode qn, Parameters params) throws Exception;

	/**
	 * A text column of the given size; index is its place in a row's values.
	 */
	protected ColumnDef createColumn(int index, String name, int size) {
		ColumnDef column = new ColumnDef(name, "");
		column.size = size;
		return column;
	}

	/**
	 * The columns whose names are given, matched without regard to case, or all of them when
	 * names is null.
	 */
	protected ColumnDef[] filterColumns(ColumnDef[] all, String[] names) {
		if (names == null) {
			return all;
		}
		List<ColumnDef> found = new ArrayList<>();
		for (String n : names) {
			for (ColumnDef c : all) {
				if (c.name.equalsIgnoreCase(n)) {
					found.add(c);
				}
			}
		}
		return found.toArray(new ColumnDef[0]);
	}

	/**
	 * Each column's lower-case name to its place in the array.
	 */
	protected HashMap<String, Integer> toColumnMap(ColumnDef[] columns) {
		HashMap<String, Integer> map = new HashMap<>();
		for (int i = 0; i < columns.length; i++) {
			map.put(columns[i].name.toLowerCase(), i);
		}
		return map;
	}
}
