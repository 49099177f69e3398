package SyviTra;

/**
 * The result object a RequestExecutor fills.
 */
public interface OperationResult {
}
