package SyviTra;

/**
 * The certificate choice of a CertificateChoices: an X.509 Certificate SEQUENCE, kept as its content octets.
 */
class SequenceChoice extends AsnNode {
	public SequenceChoice() {
		tag = 0x30;
	}
}
