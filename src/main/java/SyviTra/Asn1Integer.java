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
}
