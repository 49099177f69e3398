package SyviTra;

/**
 * A source of one column of a result: its values in the current row of a cursor and the column's
 * metadata.
 */
interface MetadataSource {
	boolean isAvailable();

	Object getValue(ResultCursor currentRow, int position) throws Exception;

	String getString(ResultCursor currentRow) throws Exception;

	TableInfo getColumnInfo();
}
