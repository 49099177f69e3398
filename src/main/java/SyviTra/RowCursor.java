package SyviTra;

/**
 * Interface for moving through the rows in an arbitrary data set.
 * 
 */
public interface RowCursor {
	/**
	 * Changes the current row index to a specified index.
	 * 
	 * @param iIndex row index to move to
	 */
	public boolean moveTo(int iIndex) throws Exception;

	/**
	 * Gets the current row index.
	 * 
	 * @return current row index
	 */
	public int getRowIndex() throws Exception;

	/**
	 * Sets the current row index.
	 * 
	 * @param iIndex row index
	 */
	public void setRowIndex(int iIndex) throws Exception;

	/**
	 * Gets the total number of rows loaded.
	 * 
	 * @return number of loaded rows
	 */
	public int getRowCount() throws Exception;

	/**
	 * Determines if the current row is the first row in the result set.
	 * 
	 * @return true if the cursor is on the first row of the result set, false otherwise.
	 */
	public boolean isFirst() throws Exception;

	/**
	 * Determines if the current row is the last row in the result set.
	 * 
	 * @return true if the cursor is on the last row of the result set, false otherwise.
	 */
	public boolean isLast() throws Exception;

	/**
	 * Determines whether the RowCursor has been closed.
	 * 
	 * @return true if the cursor has been closed, false otherwise.
	 */
	public boolean isClosed();
}
