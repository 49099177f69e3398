package SyviTra;

/**
 * One field's bytes, read from the start as big-endian signed numbers, and the value decoded from
 * them, which setValue keeps for getValue.
 */
public class ValueStream implements FieldData {
	private final byte[] bytes;
	private int position;
	private Object value;

	public ValueStream(byte[] bytes) {
		this.bytes = bytes;
	}

	public void rewind() {
		position = 0;
	}

	/**
	 * The field's remaining bytes, one to eight of them, as one number.
	 */
	public long readNumber() {
		return read(bytes.length - position);
	}

	/**
	 * The next eight bytes as a long.
	 */
	public long readLong() {
		return read(8);
	}

	private long read(int count) {
		if (count < 1 || count > 8 || position + count > bytes.length) {
			throw new ParseException("A field of " + bytes.length + " bytes holds no " + count + "-byte number at " + position);
		}
		// The first byte keeps its sign; the rest are added unsigned.
		long result = bytes[position++];
		for (int i = 1; i < count; i++) {
			result = (result << 8) | (bytes[position++] & 0xFF);
		}
		return result;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	@Override
	public Object getValue() {
		return value;
	}
}
