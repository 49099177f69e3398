package SyviTra;

import java.util.Vector;

/**
 * The encoded values of a ReadableEntry, in the order they were read.
 */
class ValueBuffer {
	public Vector<byte[]> items = new Vector<byte[]>();

	public void append(byte[] item) {
		items.add(item);
	}
}
