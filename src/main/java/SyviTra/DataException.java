package SyviTra;

/**
 * A runtime exception for bad or missing data, with a numeric error code.
 */
class DataException extends RuntimeException {
	private int errorCode;

	DataException(String message) {
		super(message);
	}

	DataException(int errorCode, String message) {
		this(null, errorCode, message);
	}

	DataException(Throwable cause, int errorCode, String message) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
