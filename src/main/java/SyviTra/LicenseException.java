package SyviTra;

import java.text.MessageFormat;

/**
 * A licence check that failed; the code names the failure and the message is filled from its
 * arguments.
 */
public class LicenseException extends Exception {
	private final String code;

	public LicenseException(String code, String message) {
		super(message);
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public static LicenseException create(String code, String message, Object[] args) {
		return new LicenseException(code, format(message, args));
	}

	/**
	 * Fills "{0}", "{1}", ... in the message; quotes in the message are kept as written.
	 */
	public static String format(String message, Object... args) {
		return new MessageFormat(message.replace("'", "''")).format(args);
	}
}
