package SyviTra;

/** An ASN.1 OCTET STRING, or its bytes under another (implicit) tag. */
class Asn1OctetString extends AsnNode {
	public byte[] bytes = Constants.EMPTY_BYTES;

	public Asn1OctetString() {
		tag = 4;
	}

	@Override
	public void encode(BinaryWriter writer) {
		writer.writeElement(tag, bytes);
	}
}
