package SyviTra;

/** An ASN.1 OBJECT IDENTIFIER in dotted form. */
class Asn1ObjectId extends AsnNode {
	public String oid = "";

	public Asn1ObjectId() {
		tag = 6;
	}

	@Override
	public void encode(BinaryWriter writer) {
		writer.writeObjectId(oid);
	}
}
