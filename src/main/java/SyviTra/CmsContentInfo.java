package SyviTra;

/**
 * A ContentInfo or EncapsulatedContentInfo: SEQUENCE { contentType OBJECT IDENTIFIER, content [0]
 * EXPLICIT ANY OPTIONAL }.
 */
class CmsContentInfo extends AsnNode {
	public Asn1ObjectId contentType = new Asn1ObjectId();
	public ContentField content = new ContentField();

	@Override
	public void encode(BinaryWriter writer) {
		writer.beginSequence();
		contentType.encode(writer);
		content.encode(writer);
		writer.endSequence();
	}

	public byte[] encode() {
		return getBytes();
	}
}
