package SyviTra;

import java.util.Vector;

/**
 * One element of a message's trailing SEQUENCE of index entries, kept as its encoding.
 */
class IndexEntry {
	public byte[] encoded = null;

	/** Reads the SEQUENCE and adds one entry for each element it holds. */
	public static void readFrom(Asn1Reader reader, Vector<IndexEntry> entries) {
		reader.beginSequence();
		while (reader.hasMore()) {
			IndexEntry entry = new IndexEntry();
			entry.encoded = reader.readElement();
			entries.add(entry);
		}
		reader.endSequence();
	}
}
