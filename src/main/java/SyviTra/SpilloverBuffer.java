package SyviTra;

/** Holds decoded bytes that a read could not take, to be served first by the next read. */
class SpilloverBuffer {
	private byte[] data = new byte[0];
	private int pos;

	int available() {
		return data.length - pos;
	}

	void read(byte[] bytes, int offset, int length) {
		System.arraycopy(data, pos, bytes, offset, length);
		pos += length;
	}

	/** Appends bytes[from..to) after what is still held. */
	void write(byte[] bytes, int from, int to) {
		byte[] kept = new byte[available() + to - from];
		System.arraycopy(data, pos, kept, 0, available());
		System.arraycopy(bytes, from, kept, available(), to - from);
		data = kept;
		pos = 0;
	}

	void clear() {
		data = new byte[0];
		pos = 0;
	}
}
