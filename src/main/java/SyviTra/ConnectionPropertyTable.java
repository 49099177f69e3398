package SyviTra;

/**
 * The connection-property metadata as rows of RECORD_SIZE strings laid out one after another.
 */
public class ConnectionPropertyTable {
	public static final int RECORD_SIZE = 18;
	private final String[] cells;

	public ConnectionPropertyTable(String[] cells) {
		this.cells = cells;
	}

	public int getRowCount() {
		return cells.length / RECORD_SIZE;
	}

	public String getString(int row, int column) {
		return cells[row * RECORD_SIZE + column];
	}
}
