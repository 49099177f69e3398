package SyviTra;

/**
 * The first field of an extended certificate: the ExtendedCertificateInfo SEQUENCE, kept as its content octets.
 */
class LeadingElement extends AsnNode {
	public LeadingElement() {
		tag = 0x30;
	}
}
