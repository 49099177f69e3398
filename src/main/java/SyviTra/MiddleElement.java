package SyviTra;

/**
 * The second field of an extended certificate: the signature AlgorithmIdentifier, kept as its content octets.
 */
class MiddleElement extends AsnNode {
	public MiddleElement() {
		tag = 0x30;
	}
}
