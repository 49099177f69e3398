package SyviTra;

/**
 * The SQL dialect a connection speaks.
 */
public interface DialectInfo {
}
