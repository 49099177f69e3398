package SyviTra;

/**
 * An AlgorithmIdentifier: SEQUENCE { OBJECT IDENTIFIER oid, parameters ANY OPTIONAL }; parameters
 * holds the whole encoding of the optional element, or null when it is left out.
 */
class Sequence {
	public String oid = "";
	public byte[] parameters = null;

	public void readFrom(Asn1Reader reader) {
		reader.beginSequence();
		oid = reader.readObjectId();
		parameters = reader.hasMore() ? reader.readElement() : null;
		reader.endSequence();
	}

	public void writeTo(BinaryWriter writer) {
		writer.beginSequence();
		writer.writeObjectId(oid);
		if (parameters != null) {
			writer.write(parameters);
		}
		writer.endSequence();
	}
}
