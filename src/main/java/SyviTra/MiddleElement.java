package SyviTra;

/**
 * The second field of an extended certificate: the signature AlgorithmIdentifier, kept as its content octets.
 */
class MiddleElement extends AsnNode {
	public Asn1ObjectId algorithm = new Asn1ObjectId();

	public MiddleElement() {
		tag = 0x30;
	}

	@Override
	protected int decodeFrom(byte[] inBytes, int startPos) {
		if (startPos < contentEnd) {
			algorithm.oid = new Asn1Reader(inBytes, startPos, contentEnd - startPos).readObjectId();
		}
		return finishDecoding(inBytes, contentEnd);
	}
}
