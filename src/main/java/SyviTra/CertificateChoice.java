package SyviTra;

/**
 * The [1] choice of a CertificateChoices (an attribute certificate), kept as its content octets.
 */
class CertificateChoice extends AsnNode {
	public CertificateChoice() {
		tag = 0xA1;
	}
}
