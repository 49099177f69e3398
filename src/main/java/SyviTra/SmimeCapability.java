package SyviTra;

/** SMIMECapability: SEQUENCE { capabilityID OBJECT IDENTIFIER, parameters ANY OPTIONAL }. */
class SmimeCapability extends AsnNode {
	public Asn1ObjectId capabilityId = new Asn1ObjectId();
	public AsnNode parameters = new AsnNode();

	@Override
	public void encode(BinaryWriter writer) {
		writer.beginSequence();
		capabilityId.encode(writer);
		AsnNodeSet.encodeIfPresent(writer, parameters);
		writer.endSequence();
	}
}
