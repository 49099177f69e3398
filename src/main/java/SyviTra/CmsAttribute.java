package SyviTra;

/** A CMS Attribute: SEQUENCE { attrType OBJECT IDENTIFIER, attrValues SET OF ANY }. */
class CmsAttribute extends AsnNode {
	public Asn1ObjectId type = new Asn1ObjectId();
	public AsnNodeSet values = new AsnNodeSet();

	/** Makes the one value an OBJECT IDENTIFIER. */
	public void setObjectId(String oid) {
		Asn1ObjectId value = new Asn1ObjectId();
		value.oid = oid;
		values.items.clear();
		values.add(value);
	}

	/** Makes the one value an OCTET STRING. */
	public void setOctetString(byte[] bytes) {
		Asn1OctetString value = new Asn1OctetString();
		value.bytes = bytes;
		values.items.clear();
		values.add(value);
	}

	@Override
	public void encode(BinaryWriter writer) {
		writer.beginSequence();
		type.encode(writer);
		values.encode(writer);
		writer.endSequence();
	}
}
