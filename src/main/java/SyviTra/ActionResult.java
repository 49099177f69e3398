package SyviTra;

/**
 * The outcome of a transfer step: how many rows it wrote.
 */
public class ActionResult {
	private int rowsAffected;

	public void add(int rows) {
		rowsAffected += rows;
	}

	public int getRowsAffected() {
		return rowsAffected;
	}
}
