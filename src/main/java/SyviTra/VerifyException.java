package SyviTra;

/** A signature that does not verify, or a signed message that cannot be checked, with its error code. */
class VerifyException extends ParseException {
	public VerifyException(int errorCode, String message) {
		super(errorCode, message);
	}

	public VerifyException(Throwable cause, int errorCode, String message) {
		super(cause, errorCode, message);
	}
}
