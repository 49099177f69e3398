package SyviTra;

import java.io.ByteArrayOutputStream;

/**
 * Takes the "-----BEGIN ...-----" / "-----END ...-----" lines out of PEM input, leaving its Base64
 * text. It holds input back until it can tell whether the input is PEM; other input passes through.
 */
class PemFilter {
	private static final byte[] BEGIN = "-----BEGIN".getBytes();
	private final ByteArrayOutputStream held = new ByteArrayOutputStream();
	private boolean decided;
	private boolean pem;
	private byte[] data = Constants.EMPTY_BYTES;
	private int offset;
	private int length;

	/** Filters a block; false when it passes through unchanged, else the result is in getData/getOffset/getLength. */
	public boolean process(byte[] input, int off, int len) {
		if (decided && !pem)
			return false;
		held.write(input, off, len);
		byte[] all = held.toByteArray();
		if (!decided) {
			int start = 0;
			while (start < all.length && Character.isWhitespace(all[start]))
				start++;
			int n = Math.min(BEGIN.length, all.length - start);
			pem = java.util.Arrays.equals(all, start, start + n, BEGIN, 0, n);
			if (pem && n < BEGIN.length) {
				return result(Constants.EMPTY_BYTES);
			}
			decided = true;
			if (!pem) {
				held.reset();
				return result(all);
			}
		}
		int lineEnd = all.length;
		while (lineEnd > 0 && all[lineEnd - 1] != '\n')
			lineEnd--;
		held.reset();
		held.write(all, lineEnd, all.length - lineEnd);
		return result(strip(all, lineEnd));
	}

	/** The input still held back at the end, filtered, or null when there is none. */
	public byte[] flush() {
		if (held.size() == 0)
			return null;
		byte[] all = held.toByteArray();
		held.reset();
		decided = true;
		return pem ? strip(all, all.length) : all;
	}

	/** The first n bytes without the lines that start with "-----". */
	private static byte[] strip(byte[] all, int n) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int start = 0;
		while (start < n) {
			int end = start;
			while (end < n && all[end] != '\n')
				end++;
			end = Math.min(end + 1, n);
			if (!(end - start >= 5 && all[start] == '-' && all[start + 4] == '-'))
				out.write(all, start, end - start);
			start = end;
		}
		return out.toByteArray();
	}

	private boolean result(byte[] bytes) {
		data = bytes;
		offset = 0;
		length = bytes.length;
		return true;
	}

	public byte[] getData() {
		return data;
	}

	public int getOffset() {
		return offset;
	}

	public int getLength() {
		return length;
	}

	public boolean isPem() {
		return pem;
	}
}
