package SyviTra;

/**
 * A checked failure in reading the settings or arguments a job was given; it is an AuthException,
 * the library's one failure with a code naming its kind.
 */
public class ConfigException extends AuthException {
	public ConfigException(String message) {
		super(null, message);
	}

	/**
	 * A failure with a short code naming its kind, such as "NotImplemented".
	 */
	public ConfigException(String code, String message) {
		super(code, message);
	}

	private String detail;

	/**
	 * A failure with a code and the exception that caused it.
	 */
	public ConfigException(String code, String message, Throwable cause) {
		super(code, message);
		initCause(cause);
	}

	/** Extra text, such as the cause's stack trace. */
	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getDetails() {
		return detail;
	}
}
