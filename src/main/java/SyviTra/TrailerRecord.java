package SyviTra;

/**
 * The trailer element of a parsed message, kept whole as its encoding (tag, length and content).
 */
class TrailerRecord {
	public byte[] encoded = null;

	public void readFrom(Asn1Reader reader) {
		encoded = reader.readElement();
	}
}
