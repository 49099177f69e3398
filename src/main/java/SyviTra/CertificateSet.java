package SyviTra;

/** The certificates of a SignedData: [0] IMPLICIT SET OF CertificateChoices. */
class CertificateSet extends AsnNodeSet {
	public CertificateSet() {
		tag = 0xA0;
	}
}
