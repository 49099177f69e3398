package SyviTra;

/** The content of a ContentInfo: [0] EXPLICIT ANY, left out when not present. */
class ContentField {
	public AsnNode value = null;
	public boolean present = true;

	public void setPresent(boolean present) {
		this.present = present;
	}

	public void encode(BinaryWriter writer) {
		if (present && value != null) {
			writer.beginSequence(0xA0);
			value.encode(writer);
			writer.endSequence();
		}
	}
}
