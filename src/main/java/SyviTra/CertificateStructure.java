package SyviTra;

/**
 * A DER-encoded X.509 certificate with its to-be-signed part.
 */
class CertificateStructure {
	public TbsCertificate tbsCertificate;
	private final byte[] encoded;

	public CertificateStructure(byte[] encoded) {
		this.encoded = encoded;
		this.tbsCertificate = new TbsCertificate(new CertificateInfo(encoded));
	}

	public void writeTo(BinaryWriter writer) {
		writer.write(encoded);
	}
}
