package SyviTra;

import java.util.Vector;

/**
 * One element of a sequence, kept as its whole encoding.
 */
class SequenceElement {
	public byte[] encoded = Constants.EMPTY_BYTES;

	/** Reads elements until the current level runs out. */
	public static void readAll(Asn1Reader reader, Vector<SequenceElement> items) {
		while (reader.hasMore()) {
			SequenceElement item = new SequenceElement();
			item.encoded = reader.readElement();
			items.add(item);
		}
	}
}
