package SyviTra;

import java.util.HashMap;
import java.util.Vector;

/**
 * One row of a system table: its values, placed by the column map's indexes.
 */
public class TableData {
	private final boolean deleted;
	private final HashMap<String, Integer> columnMap;
	private final Vector values;
	private final Object key;

	public TableData(boolean deleted, HashMap columnMap, Vector values, Object key) {
		this.deleted = deleted;
		this.columnMap = columnMap;
		this.values = values;
		this.key = key;
	}

	/** The value of the named column, or null when the row has no such column. */
	public Object getValue(String column) {
		Integer index = columnMap.get(column.toLowerCase());
		return index == null ? null : values.get(index);
	}
}
