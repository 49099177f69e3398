package SyviTra;

/**
 * One attribute of a list, kept as its whole encoding.
 */
class AttributeEntry {
	public byte[] encoded = Constants.EMPTY_BYTES;

	public void read(Asn1Reader reader) {
		encoded = reader.readElement();
	}

	public void write(BinaryWriter writer) {
		writer.write(encoded);
	}
}
