package SyviTra;

/**
 * Unchecked carrier of a checked failure (mostly ParseException), with the same message.
 */
public class DigestRuntimeException extends RuntimeException {
	public DigestRuntimeException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
