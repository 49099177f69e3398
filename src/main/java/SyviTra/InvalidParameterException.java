package SyviTra;

/**
 * A setting or argument with a value that is not allowed.
 */
public class InvalidParameterException extends ConfigException {
	private static final long serialVersionUID = 1L;

	public InvalidParameterException(String message) {
		super("InvalidParameter", message);
	}
}
