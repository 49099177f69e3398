package SyviTra;

/**
 * A CMS SignedData (RFC 5652): SEQUENCE { version, digestAlgorithms SET OF AlgorithmIdentifier,
 * encapContentInfo, certificates [0] IMPLICIT OPTIONAL, signerInfos SET OF SignerInfo }.
 */
class SignedData extends AsnNode {
	public Asn1Integer version = new Asn1Integer();
	public AsnNodeSet digestAlgorithms = new AsnNodeSet();
	public CmsContentInfo encapContentInfo = new CmsContentInfo();
	public CertificateSet certificates = new CertificateSet();
	public AsnNodeSet signerInfos = new AsnNodeSet();

	@Override
	public void encode(BinaryWriter writer) {
		writer.beginSequence();
		version.encode(writer);
		digestAlgorithms.encode(writer);
		encapContentInfo.encode(writer);
		AsnNodeSet.encodeIfPresent(writer, certificates);
		signerInfos.encode(writer);
		writer.endSequence();
	}
}
