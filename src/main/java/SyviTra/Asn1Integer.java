package SyviTra;

/** An ASN.1 INTEGER that fits an int. */
class Asn1Integer extends AsnNode {
	public int value;

	public Asn1Integer() {
		tag = 2;
	}

	@Override
	public void encode(BinaryWriter writer) {
		writer.writeInteger(value);
	}

	/** Reads the value back from the content octets. */
	@Override
	protected int decodeFrom(byte[] inBytes, int startPos) {
		value = new java.math.BigInteger(super.value).intValue();
		return super.decodeFrom(inBytes, startPos);
	}
}
