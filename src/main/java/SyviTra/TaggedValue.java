package SyviTra;

/**
 * A nested value kept as the whole encoding of one element.
 */
class TaggedValue {
	public byte[] encoded = Constants.EMPTY_BYTES;

	public void readFrom(Asn1Reader reader) {
		encoded = reader.readElement();
	}
}
