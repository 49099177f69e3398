package SyviTra;

/**
 * The parameter values a connection's statements are bound with.
 */
public interface StatementParams {
}
