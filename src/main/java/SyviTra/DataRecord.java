package SyviTra;

import java.util.Vector;

/**
 * One record: a SEQUENCE holding its body's attribute set.
 */
class DataRecord {
	public RecordBody body = new RecordBody();

	public void readFrom(Asn1Reader reader) {
		reader.beginSequence();
		body.readFrom(reader);
		reader.endSequence();
	}

	public void writeTo(BinaryWriter writer) {
		writer.beginSequence();
		body.writeTo(writer);
		writer.endSequence();
	}

	/** Reads records while the reader's next element is a SEQUENCE. */
	public static void readAll(Asn1Reader reader, Vector<DataRecord> records) {
		while (reader.peekTag() == 0x30) {
			DataRecord record = new DataRecord();
			record.readFrom(reader);
			records.add(record);
		}
	}

	public static void writeAll(Vector<DataRecord> records, BinaryWriter writer) {
		for (DataRecord record : records) {
			record.writeTo(writer);
		}
	}
}
