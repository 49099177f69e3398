package SyviTra;

/**
 * A RelativeDistinguishedName (SET OF AttributeTypeAndValue), kept as its content octets.
 */
class RelativeDistinguishedName extends AsnNode {
	public RelativeDistinguishedName() {
		tag = 0x31;
	}
}
