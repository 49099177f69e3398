package SyviTra;

/**
 * A push-style compressor: input is set, then compressed bytes are drained until it needs more.
 */
interface Compressor {
	void setInput(byte[] data, int offset, int length);

	boolean needsInput();

	int deflate(byte[] buffer, int offset, int length);

	/** No more input follows; drain until isFinished. */
	void finish();

	boolean isFinished();

	/** Drain until isFlushed to get every byte of the input given so far. */
	void flush();

	boolean isFlushed();

	int readPending(byte[] buffer, int offset, int length);
}
