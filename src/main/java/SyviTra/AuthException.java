package SyviTra;

/**
 * A failure with a short code naming its kind and a message.
 */
public class AuthException extends Exception {
	private final String code;

	public AuthException(String code, String message) {
		super(message);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
