package SyviTra;

/**
 * ESSCertIDv2 (RFC 5035): SEQUENCE { hashAlgorithm DEFAULT sha256, certHash OCTET STRING,
 * issuerSerial OPTIONAL }; SHA-256 is left out as the default.
 */
class EssCertIdV2 extends AsnNode {
	public Sequence hashAlgorithm = new Sequence();
	public byte[] certHash = Constants.EMPTY_BYTES;
	public IssuerSerial issuerSerial = null;

	public EssCertIdV2() {
		hashAlgorithm.oid = "2.16.840.1.101.3.4.2.1";
	}

	public void decode(Asn1Reader reader) {
		reader.beginSequence();
		if (reader.peekTag() == 0x30) {
			hashAlgorithm.readFrom(reader);
		}
		certHash = reader.readContent(4);
		if (reader.hasMore()) {
			issuerSerial = new IssuerSerial();
			issuerSerial.decode(reader);
		}
		reader.endSequence();
	}

	@Override
	public void encode(BinaryWriter writer) {
		writer.beginSequence();
		if (!hashAlgorithm.oid.equals("2.16.840.1.101.3.4.2.1")) {
			hashAlgorithm.writeTo(writer);
		}
		writer.writeBytes(certHash);
		if (issuerSerial != null) {
			issuerSerial.encode(writer);
		}
		writer.endSequence();
	}
}
