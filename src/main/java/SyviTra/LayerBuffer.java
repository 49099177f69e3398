package SyviTra;

/**
 * A bounded first-in first-out byte queue between decoding layers.
 */
class LayerBuffer {
	private byte[] data;
	private int start;
	private int count;

	LayerBuffer(int capacity) {
		data = new byte[capacity];
	}

	/** Bytes held. */
	public int size() {
		return count;
	}

	/** Room left. */
	public int remaining() {
		return data.length - count;
	}

	public void write(int b) {
		if (count == data.length)
			throw new ArgumentException(130, "Buffer is full.");
		data[(start + count++) % data.length] = (byte) b;
	}

	/** Returns how many bytes fitted. */
	public int write(byte[] b, int off, int len) {
		int n = Math.min(len, remaining());
		for (int i = 0; i < n; i++)
			write(b[off + i]);
		return n;
	}

	/** Returns how many bytes were taken, 0 when empty. */
	public int read(byte[] b, int off, int len) {
		int n = Math.min(len, count);
		for (int i = 0; i < n; i++) {
			b[off + i] = data[start];
			start = (start + 1) % data.length;
		}
		count -= n;
		return n;
	}
}
