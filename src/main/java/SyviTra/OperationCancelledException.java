package SyviTra;

/**
 * An operation stopped because it was cancelled.
 */
public class OperationCancelledException extends Exception {
	public OperationCancelledException(String message) {
		super(message);
	}
}
