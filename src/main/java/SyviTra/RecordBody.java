package SyviTra;

import java.util.Vector;

/**
 * The attributes of a DataRecord, as a SET OF attribute entries.
 */
class RecordBody {
	public Vector<AttributeEntry> attributes = new Vector<AttributeEntry>();

	public void readFrom(Asn1Reader reader) {
		attributes = new Vector<AttributeEntry>();
		reader.beginSequence(0x31);
		while (reader.hasMore()) {
			AttributeEntry entry = new AttributeEntry();
			entry.read(reader);
			attributes.add(entry);
		}
		reader.endSequence();
	}

	public void writeTo(BinaryWriter writer) {
		writer.beginSequence(0x31);
		for (AttributeEntry entry : attributes) {
			entry.write(writer);
		}
		writer.endSequence();
	}
}
