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

	public String getString(int column) {
		return table.getString(row, column);
	}
}
