package SyviTra;

/**
 * A decoding stage driven by calls to process: it takes bytes from inBuffer and puts decoded
 * bytes in outBuffer, and returns true when it reached the end of its data. finish says that no
 * more input follows.
 */
abstract class DecoderLayer {
	protected int state;
	protected LayerBuffer inBuffer = new LayerBuffer(65536);
	protected LayerBuffer outBuffer = new LayerBuffer(65536);

	protected abstract boolean process();

	public abstract void finish();

	/** Queues input; returns how many bytes fitted. */
	public int write(byte[] data, int offset, int length) {
		return inBuffer.write(data, offset, length);
	}

	/** Takes decoded bytes; returns 0 when none are ready. */
	public int read(byte[] data, int offset, int length) {
		return outBuffer.read(data, offset, length);
	}
}
