package SyviTra;

/** Encapsulated content that a SignedData carries inside itself, as an OCTET STRING. */
class OctetContent extends ContentField {
	public OctetContent(byte[] bytes) {
		Asn1OctetString octets = new Asn1OctetString();
		octets.bytes = bytes;
		value = octets;
	}

	public byte[] getBytes() {
		return ((Asn1OctetString) value).bytes;
	}
}
