package SyviTra;

/**
 * A growable byte array with one cursor: position is the next byte to read or write, limit the end
 * of the data written so far. Multi-byte values are big-endian.
 */
class PacketBuffer {
	protected byte[] data;
	protected int position;
	protected int limit;

	public PacketBuffer() {
		data = new byte[64];
	}

	public PacketBuffer(byte[] data) {
		this.data = data;
		limit = data.length;
	}

	public int position() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int limit() {
		return limit;
	}

	public int size() {
		return limit;
	}

	public int remaining() {
		return limit - position;
	}

	public byte byteAt(int index) {
		return data[index];
	}

	public void writeByte(int value) {
		if (position == data.length)
			data = java.util.Arrays.copyOf(data, data.length * 2 + 1);
		data[position++] = (byte) value;
		limit = Math.max(limit, position);
	}

	public void writeBytes(byte[] value) {
		for (byte b : value)
			writeByte(b);
	}

	public byte readByte() {
		return data[position++];
	}

	/** Reads count bytes as one unsigned big-endian number. */
	public long readUnsigned(int count) {
		long value = 0;
		while (count-- > 0)
			value = value << 8 | readByte() & 0xff;
		return value;
	}

	public byte[] readBytes(int count) {
		byte[] res = java.util.Arrays.copyOfRange(data, position, position + count);
		position += count;
		return res;
	}

	/** Copies count bytes from index on, leaving the position where it is. */
	public byte[] copyRange(int index, int count) {
		return java.util.Arrays.copyOfRange(data, index, index + count);
	}

	public byte[] readRemaining() {
		return readBytes(remaining());
	}

	public void reset() {
		position = 0;
		limit = 0;
	}
}
