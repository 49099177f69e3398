package SyviTra;

/** A failure raised by the handler that receives parsed content; passed on unchanged. */
class HandlerException extends RuntimeException {
	public HandlerException(String message, Throwable cause) {
		super(message, cause);
	}
}
