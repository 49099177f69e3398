package SyviTra;

/** The rows of one fetch and whether the operation has more. */
public class FetchedRows {
	public final RowSchema rows;
	public final boolean hasMoreRows;

	public FetchedRows(RowSchema rows, boolean hasMoreRows) {
		this.rows = rows;
		this.hasMoreRows = hasMoreRows;
	}
}
