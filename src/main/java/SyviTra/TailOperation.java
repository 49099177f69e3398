package SyviTra;

/**
 * The part after the AlgorithmIdentifier in a ChainedCodec: an OCTET STRING (such as the digest of
 * a DigestInfo), kept as its content octets.
 */
class TailOperation extends AsnNode {
	public TailOperation() {
		tag = 4;
	}
}
