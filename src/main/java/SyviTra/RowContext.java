package SyviTra;

/**
 * The rows that an expression's row index points into; copies of an expression keep it.
 */
public interface RowContext {
}
