package SyviTra;

/**
 * What an expression can report its values to.
 */
public interface ExpressionListener {
}
