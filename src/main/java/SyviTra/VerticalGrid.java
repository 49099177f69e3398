/*
 * A grid with vertical orientation over a fixed two-dimensional array of string rows.
 */
package SyviTra;

public class VerticalGrid extends GridBase {

	private String[][] rows;

	public VerticalGrid(String[][] rows) {
		super(GridBase.Orientation.Vertical);
		this.rows = rows;
	}

	String[][] getRows() {
		// Returns the same array given to the constructor, not a copy.
		return this.rows;
	}
}
