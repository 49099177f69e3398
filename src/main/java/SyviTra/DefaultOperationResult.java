package SyviTra;

/**
 * The result object of a request that needs no result of its own kind.
 */
public class DefaultOperationResult implements OperationResult {
}
