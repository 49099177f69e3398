package SyviTra;

/**
 * The state of a connection's transaction.
 */
public interface TransactionInfo {
}
