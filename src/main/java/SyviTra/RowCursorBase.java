package SyviTra;

/**
 * Rows read through another cursor, which holds the values.
 */
public interface RowCursorBase {
	ResultCursor getSource();
}
