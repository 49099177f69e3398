package SyviTra;

/**
 * The last field of an extended certificate: the signature BIT STRING, kept as its content octets.
 */
class TrailingElement extends AsnNode {
	public TrailingElement() {
		tag = 0x03;
	}
}
