package SyviTra;

import java.io.ByteArrayOutputStream;

/**
 * A growing byte buffer; the JDK's ByteArrayOutputStream does the work.
 */
class ByteAccumulator extends ByteArrayOutputStream {
	public ByteAccumulator() {
		super();
	}

	public ByteAccumulator(int size) {
		super(size);
	}

	public void append(byte[] data) {
		write(data, 0, data.length);
	}

	public void append(String text) {
		append(text.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
	}

	/** Appends data from start up to (not including) end. */
	public void append(byte[] data, int start, int end) {
		write(data, start, end - start);
	}

	/** Replaces the contents with data. */
	public void load(byte[] data) {
		reset();
		append(data);
	}

	public int length() {
		return count;
	}

	public byte[] toBytes() {
		return toByteArray();
	}

	/** The bytes from start up to (not including) end. */
	public byte[] copyRange(int start, int end) {
		return java.util.Arrays.copyOfRange(buf, start, end);
	}

	/** Drops the bytes from start up to (not including) end. */
	public void remove(int start, int end) {
		System.arraycopy(buf, end, buf, start, count - end);
		count -= end - start;
	}

	/** The index of the first occurrence of pattern, or -1. */
	public int indexOf(byte[] pattern) {
		return find(toByteArray(), pattern);
	}

	/** The index of the first occurrence of pattern in data, or -1. */
	public static int find(byte[] data, byte[] pattern) {
		for (int i = 0; i + pattern.length <= data.length; i++) {
			if (java.util.Arrays.equals(data, i, i + pattern.length, pattern, 0, pattern.length)) {
				return i;
			}
		}
		return -1;
	}

	/** Replaces each occurrence of pattern with replacement. */
	public void replaceAll(byte[] pattern, byte[] replacement) {
		byte[] data = toByteArray();
		reset();
		int i = 0;
		for (int at; (at = find(java.util.Arrays.copyOfRange(data, i, data.length), pattern)) >= 0; i += at + pattern.length) {
			write(data, i, at);
			append(replacement);
		}
		write(data, i, data.length - i);
	}
}
