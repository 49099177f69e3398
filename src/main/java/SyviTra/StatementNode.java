package SyviTra;

/**
 * A statement a config has made, kept in its statement list.
 */
public class StatementNode {
}
