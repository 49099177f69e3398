package SyviTra;

/** A failure of the stream that input is read from or output written to; passed on unchanged. */
class StreamException extends RuntimeException {
	public StreamException(String message, Throwable cause) {
		super(message, cause);
	}
}
