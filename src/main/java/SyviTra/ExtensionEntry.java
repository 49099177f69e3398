package SyviTra;

/**
 * Extension ::= SEQUENCE { extnID OBJECT IDENTIFIER, critical BOOLEAN DEFAULT FALSE, extnValue OCTET STRING }
 */
class ExtensionEntry {
	public Field extnId = new Field();
	public Field critical = new Field();
	public Field extnValue = new Field();

	/** The value of one field, in the member that fits its type. */
	static class Field {
		public String valueString = "";
		public boolean valueBoolean = false;
		public byte[] valueBytes = Constants.EMPTY_BYTES;
	}

	public void writeTo(BinaryWriter w) {
		w.beginSequence();
		w.writeObjectId(extnId.valueString);
		if (critical.valueBoolean) { // DEFAULT FALSE is left out
			w.writeBoolean(true);
		}
		w.writeBytes(extnValue.valueBytes);
		w.endSequence();
	}
}
