package SyviTra;

/**
 * Any one element: its identifier octet and content octets.
 */
class Asn1Element {
	public int tag = -1;
	public byte[] content = Constants.EMPTY_BYTES;

	public void decode(Asn1Reader reader) {
		tag = reader.peekTag();
		content = reader.readBytes();
	}
}
