package SyviTra;

/**
 * A constructed element with the given tag; content holds its inner encoding.
 */
class TaggedElement {
	public byte[] content = Constants.EMPTY_BYTES;

	public void read(Asn1Reader reader, int tag) {
		reader.beginSequence(tag);
		content = reader.readRemaining();
		reader.endSequence();
	}
}
