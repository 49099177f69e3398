package SyviTra;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * DER/BER reader: walks tag-length-value elements of a byte array; beginSequence enters a
 * constructed element (of definite or indefinite length), endSequence skips what is left of it and
 * returns to the enclosing level. setInput goes on with a new buffer that holds the unread bytes
 * from a given offset, so a stream can be read as its bytes arrive.
 */
class Asn1Reader {
	private static final int INDEFINITE = -1;
	private static final int OPEN = -2;
	private byte[] data;
	private int pos;
	/** The end of the current level: an offset, INDEFINITE (ends at 00 00) or OPEN (ends with the data). */
	private int end;
	private final ArrayDeque<Integer> ends = new ArrayDeque<Integer>();

	public Asn1Reader(byte[] data) {
		this(data, 0);
	}

	public Asn1Reader(byte[] data, int offset) {
		this.data = data;
		this.pos = offset;
		this.end = OPEN;
	}

	public Asn1Reader(byte[] data, int offset, int length) {
		this.data = data;
		this.pos = offset;
		this.end = offset + length;
	}

	/** Goes on reading from buffer at offset, which holds the bytes not read yet. */
	public void setInput(byte[] buffer, int offset) {
		int shift = offset - pos;
		ArrayDeque<Integer> moved = new ArrayDeque<Integer>();
		for (int e : ends) {
			moved.addLast(e >= 0 ? e + shift : e);
		}
		ends.clear();
		ends.addAll(moved);
		end = end >= 0 ? end + shift : end;
		data = buffer;
		pos = offset;
	}

	public int getOffset() {
		return pos;
	}

	private int limit() {
		return end >= 0 ? end : data.length;
	}

	/** Whether there is something to read: a whole element header, or the end of a used-up definite level. */
	public boolean hasData() {
		if (end >= 0 && pos >= end) {
			return true;
		}
		int at = pos + 1;
		return at < data.length && ((data[at] & 0xFF) <= 0x80 || at + (data[at] & 0x7F) < data.length);
	}

	/** Whether the current level holds another element. */
	public boolean hasMore() {
		if (end == INDEFINITE) {
			return pos < data.length && !(data[pos] == 0 && pos + 1 < data.length && data[pos + 1] == 0);
		}
		return pos < limit();
	}

	/** The identifier octet of the next element, or -1 at the end of the current level. */
	public int peekTag() {
		return hasMore() ? data[pos] & 0xFF : -1;
	}

	/**
	 * Reads the header of the next element, checking its tag unless tag is negative; returns the
	 * content length, or INDEFINITE.
	 */
	private int header(int tag) {
		if (!hasMore()) {
			throw new IllegalStateException("ASN.1: no element left");
		}
		if (tag >= 0 && pos < data.length && peekTag() != tag) {
			throw new IllegalStateException("ASN.1: expected tag " + tag + ", found " + peekTag());
		}
		if (pos + 2 > data.length) {
			throw new Truncated();
		}
		pos++;
		int n = data[pos++] & 0xFF;
		if (n == 0x80) {
			return INDEFINITE;
		}
		if (n > 0x7F) {
			int k = n & 0x7F;
			if (k > 4) {
				throw new IllegalStateException("ASN.1: unsupported length");
			}
			if (pos + k > data.length) {
				throw new Truncated();
			}
			for (n = 0; k > 0; k--) {
				n = (n << 8) | (data[pos++] & 0xFF);
			}
		}
		if (n < 0 || (end >= 0 && pos + n > end)) {
			throw new IllegalStateException("ASN.1: element runs past its end");
		}
		return n;
	}

	private int definiteHeader(int tag) {
		int n = header(tag);
		if (n == INDEFINITE) {
			throw new IllegalStateException("ASN.1: indefinite length where a definite one is needed");
		}
		if (pos + n > data.length) {
			throw new Truncated();
		}
		return n;
	}

	public void beginSequence() {
		beginSequence(0x30);
	}

	public void beginSequence(int tag) {
		int n = header(tag);
		ends.push(end);
		end = n == INDEFINITE ? INDEFINITE : pos + n;
	}

	/** Steps over the header of the next element, so reading goes on with its content at this level. */
	public void skipTag() {
		header(-1);
	}

	public void endSequence() {
		if (end == INDEFINITE) {
			while (hasMore()) {
				readElement();
			}
			pos += 2;
		} else {
			pos = limit();
		}
		end = ends.pop();
	}

	/**
	 * The content octets of the next primitive element, or null when its bytes have not all
	 * arrived yet; then nothing is consumed.
	 */
	public byte[] readValue() {
		int start = pos;
		try {
			return readBytes();
		} catch (Truncated | ArrayIndexOutOfBoundsException e) {
			pos = start;
			return null;
		}
	}

	/** The data ends inside an element that its level still holds. */
	private static class Truncated extends IllegalStateException {
		Truncated() {
			super("ASN.1: element runs past the end of the data");
		}
	}

	/** The content octets of the next element, whatever its tag. */
	public byte[] readBytes() {
		return readContent(-1);
	}

	public byte[] readContent(int tag) {
		int n = definiteHeader(tag);
		pos += n;
		return Arrays.copyOfRange(data, pos - n, pos);
	}

	/** The whole encoding (tag, length and content) of the next element. */
	public byte[] readElement() {
		int start = pos;
		readContent(-1);
		return Arrays.copyOfRange(data, start, pos);
	}

	public byte[] readRemaining() {
		byte[] rest = Arrays.copyOfRange(data, pos, limit());
		pos = limit();
		return rest;
	}

	/** The bits of a BIT STRING, without its leading count of unused bits. */
	public byte[] readBitString() {
		byte[] b = readContent(3);
		return Arrays.copyOfRange(b, 1, b.length);
	}

	public String readString() {
		return new String(readContent(-1), StandardCharsets.UTF_8);
	}

	public BigInteger readBigInteger() {
		return new BigInteger(readContent(2));
	}

	public int readInteger() {
		return readBigInteger().intValue();
	}

	public boolean readBoolean() {
		return readContent(1)[0] != 0;
	}

	public String readObjectId() {
		byte[] b = readContent(6);
		StringBuilder sb = new StringBuilder();
		long v = 0;
		for (int i = 0; i < b.length; i++) {
			v = (v << 7) | (b[i] & 0x7F);
			if ((b[i] & 0x80) == 0) {
				if (sb.length() == 0) {
					int first = (int) Math.min(v / 40, 2);
					sb.append(first).append('.').append(v - 40L * first);
				} else {
					sb.append('.').append(v);
				}
				v = 0;
			}
		}
		return sb.toString();
	}
}
