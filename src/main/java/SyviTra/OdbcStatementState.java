package SyviTra;

/**
 * Per-statement state that the statement handle keeps beside its descriptors; it holds nothing
 * that a call reads yet.
 */
public class OdbcStatementState {
}
