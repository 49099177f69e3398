package SyviTra;

/**
 * The first field of an extended certificate: the ExtendedCertificateInfo SEQUENCE, kept as its content octets.
 */
class LeadingElement extends AsnNode {
	/** ExtendedCertificateInfo: SEQUENCE { version, certificate, attributes SET OF Attribute }. */
	public Asn1Integer version = new Asn1Integer();
	public CertificateStructure certificate = new CertificateStructure();
	public AsnNode attributes = new AsnNode();

	public LeadingElement() {
		tag = 0x30;
		attributes.tag = 0x31;
	}

	@Override
	protected int decodeFrom(byte[] inBytes, int startPos) {
		Asn1Reader reader = new Asn1Reader(inBytes, startPos, contentEnd - startPos);
		if (reader.hasMore()) { // fields are read when the content holds them
			version.value = reader.readInteger();
			certificate.decode(reader);
			attributes.value = reader.readContent(0x31);
		}
		return finishDecoding(inBytes, reader.getOffset());
	}
}
