package SyviTra;

/**
 * An operation stopped because its time ran out.
 */
public class OperationTimeoutException extends Exception {
	public OperationTimeoutException(String message) {
		super(message);
	}
}
