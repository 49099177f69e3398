package SyviTra;

/**
 * Reads the descriptions of a procedure's parameters by 0-based position.
 */
public class ColumnLookup {
	private ColumnDesc[] columns;

	public ColumnLookup(ColumnDesc[] columns) {
		this.columns = columns;
	}

	/**
	 * The named attribute of the parameter as text; DefaultValue is the one parameters carry.
	 */
	public String getString(int index, String attribute) {
		if ("DefaultValue".equalsIgnoreCase(attribute)) {
			return columns[index].getDefaultValue();
		}
		throw new IllegalArgumentException("Unknown parameter attribute: " + attribute);
	}

	public ColumnDesc[] getColumns() {
		return columns;
	}

	public void add(ColumnDesc column) {
		columns = java.util.Arrays.copyOf(columns, columns.length + 1);
		columns[columns.length - 1] = column;
	}

	public void remove(ColumnDesc column) {
		columns = java.util.Arrays.stream(columns).filter(c -> c != column).toArray(ColumnDesc[]::new);
	}

	public int getSqlType(int index) {
		return columns[index].getSqlType();
	}

	public int getScale(int index) {
		return columns[index].getScale();
	}

	/**
	 * The 0-based position of the parameter with the name, in any case, or -1.
	 */
	public int findColumn(String name) {
		for (int i = 0; i < columns.length; i++) {
			if (columns[i].getName().equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}
}
