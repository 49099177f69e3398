package SyviTra;

/**
 * Reads the entries of a source column (as AbstractPathCursor splits them) as rows: hasNext moves
 * to the next row and getValue reads a column's value there. A full reset reads the source value
 * again on the next hasNext.
 */
interface EntryCursor {
	void reset(boolean fullReset) throws Exception;

	boolean hasNext() throws Exception;

	boolean isExhausted() throws Exception;

	String getValue(String key);

	/** The column of the cursor's schema that the reference names, or null. */
	ColumnDef resolveNode(ColumnNode ref);

	/** Whether the cursor reads rows of this very schema. */
	boolean isBackedBy(ColumnSchema schema);
}
