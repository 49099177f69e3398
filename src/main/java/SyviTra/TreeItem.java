package SyviTra;

/**
 * A child of a TreeNode: SEQUENCE { UTF8String name, OCTET STRING value }.
 */
class TreeItem {
	public String name = "";
	public byte[] value = Constants.EMPTY_BYTES;

	public void read(Asn1Reader reader) {
		reader.beginSequence();
		name = reader.readString();
		value = reader.readBytes();
		reader.endSequence();
	}

	public void write(BinaryWriter writer) {
		writer.beginSequence();
		writer.writeString(name);
		writer.writeBytes(value);
		writer.endSequence();
	}
}
