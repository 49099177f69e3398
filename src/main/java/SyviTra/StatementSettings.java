package SyviTra;

/**
 * The settings a connection's statements run with.
 */
public interface StatementSettings {
}
