package SyviTra;

/** Encapsulated content octets: an OCTET STRING. */
class ContentValue extends AsnNode {
	public ContentValue() {
		tag = 4;
	}
}
