package SyviTra;

/**
 * Walks the rows of a ConnectionPropertyTable; next moves to the following row and must be called
 * before the first one is read.
 */
public class ConfigCursor {
	private final ConnectionPropertyTable table;
	private int row = -1;

	public ConfigCursor(ConnectionPropertyTable table) {
		this.table = table;
	}

	public boolean next() {
		if (row < table.getRowCount()) {
			row++;
		}
		return row < table.getRowCount();
	}

	/**
	 * Its callers read column 0 as the property name, 1 as the display name and 3 as the default
	 * value; in the table those are columns 10, 0 and 4. The flags (6, 8) stand where they are.
	 */
	public String getString(int column) {
		return table.getString(row, column == 0 ? 10 : column == 1 ? 0 : column == 3 ? 4 : column);
	}
}
