/*
 * Holds one record read from a BinaryReader: text that is always read, and bytes present only when
 * the reader has a further value.
 */
package SyviTra;

class ReadableRecord {
	public String text = "";
	public byte[] data = null;

	public void readFrom(BinaryReader reader) {
		reader.beginRecord();
		text = reader.readString();
		if (reader.hasValue()) {
			// When no value follows, data keeps whatever it held before this call.
			data = reader.readBytes();
		}
		reader.endRecord();
	}
}
