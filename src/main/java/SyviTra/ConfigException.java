package SyviTra;

/**
 * A checked failure in reading the settings or arguments a job was given.
 */
public class ConfigException extends Exception {
	public ConfigException(String message) {
		super(message);
	}

	private String code;

	/**
	 * A failure with a short code naming its kind, such as "NotImplemented".
	 */
	public ConfigException(String code, String message) {
		super(message);
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	private String detail;

	/**
	 * A failure with a code and the exception that caused it.
	 */
	public ConfigException(String code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	/** Extra text, such as the cause's stack trace. */
	public void setDetail(String detail) {
		this.detail = detail;
	}
}
