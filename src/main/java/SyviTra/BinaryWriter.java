package SyviTra;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;

/**
 * DER writer: beginSequence opens a constructed element whose length is filled in by endSequence;
 * toByteArray returns what has been written at the outer level.
 */
class BinaryWriter {
	private ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final ArrayDeque<Object[]> open = new ArrayDeque<Object[]>();

	public void beginSequence() {
		beginSequence(0x30);
	}

	public void beginSequence(int tag) {
		open.push(new Object[] { tag, out });
		out = new ByteArrayOutputStream();
	}

	public void endSequence() {
		Object[] top = open.pop();
		byte[] content = out.toByteArray();
		out = (ByteArrayOutputStream) top[1];
		writeElement((Integer) top[0], content);
	}

	/** Wraps all that has been written at this level into one element with the given tag. */
	public void wrapWithTag(int tag) {
		byte[] content = out.toByteArray();
		out.reset();
		writeElement(tag, content);
	}

	/** Writes already encoded bytes as they are. */
	public void write(byte[] encoded) {
		out.write(encoded, 0, encoded.length);
	}

	public void writeElement(int tag, byte[] content) {
		out.write(tag);
		int n = content.length;
		if (n < 0x80) {
			out.write(n);
		} else {
			int k = n > 0xFFFFFF ? 4 : n > 0xFFFF ? 3 : n > 0xFF ? 2 : 1;
			out.write(0x80 | k);
			for (int i = k - 1; i >= 0; i--) {
				out.write(n >>> (8 * i));
			}
		}
		write(content);
	}

	/** An OCTET STRING. */
	public void writeBytes(byte[] value) {
		writeElement(4, value);
	}

	public void writeBytes(int tag, byte[] value) {
		writeElement(tag, value);
	}

	/** A UTF8String. */
	public void writeString(String value) {
		writeElement(12, value.getBytes(StandardCharsets.UTF_8));
	}

	public void writeInteger(BigInteger value) {
		writeElement(2, value.toByteArray());
	}

	public void writeInteger(int value) {
		writeInteger(BigInteger.valueOf(value));
	}

	public void writeBoolean(boolean value) {
		writeElement(1, new byte[] { (byte) (value ? 0xFF : 0) });
	}

	public void writeObjectId(String oid) {
		String[] p = oid.split("\\.");
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 1; i < p.length; i++) {
			long v = Long.parseLong(p[i]) + (i == 1 ? 40L * Long.parseLong(p[0]) : 0);
			int k = 0;
			while ((v >>> (7 * (k + 1))) != 0) {
				k++;
			}
			for (; k >= 0; k--) {
				b.write((int) ((v >>> (7 * k)) & 0x7F) | (k > 0 ? 0x80 : 0));
			}
		}
		writeElement(6, b.toByteArray());
	}

	public byte[] toByteArray() {
		return out.toByteArray();
	}
}
