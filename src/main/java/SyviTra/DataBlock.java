package SyviTra;

/**
 * A block of bytes with the format it is laid out in and the position its header starts at.
 * Closing drops the bytes, so the block reads nothing after it.
 */
public class DataBlock {
	protected final int format;
	protected byte[] data;
	protected final int start;

	public DataBlock(int format, byte[] data, int start) {
		this.format = format;
		this.data = data;
		this.start = start;
	}

	public void close() {
		data = null;
	}
}
