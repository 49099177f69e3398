package SyviTra;

/**
 * Decides whether two select-list items stand for the same column.
 */
interface ColumnMatcher {
	boolean matches(Expression first, Expression second);
}
