package SyviTra;

/**
 * A DER-encoded X.509 certificate with its to-be-signed part; as the certificate choice of a CMS
 * CertificateChoices it encodes as the certificate itself.
 */
class CertificateStructure extends SequenceChoice {
	public TbsCertificate tbsCertificate;
	byte[] encoded;
	/** The OID of the issuer's signature algorithm, and the signature bits. */
	public String signatureAlgorithm;
	public byte[] signature;

	public CertificateStructure() {
	}

	public CertificateStructure(byte[] encoded) {
		decode(encoded);
	}

	/** Takes encoded as the whole certificate. */
	public void decode(byte[] encoded) {
		this.encoded = encoded;
		CertificateInfo cert = new CertificateInfo(encoded);
		this.tbsCertificate = new TbsCertificate(cert);
		this.signatureAlgorithm = cert.getX509().getSigAlgOID();
		this.signature = cert.getX509().getSignature();
	}

	/** Reads the certificate that is the next element of reader. */
	public void decode(Asn1Reader reader) {
		decode(reader.readElement());
	}

	@Override
	public void encode(BinaryWriter writer) {
		writer.write(encoded);
	}

	public void writeTo(BinaryWriter writer) {
		writer.write(encoded);
	}
}
