/*
 * Holds one record read from a Asn1Reader: text that is always read, and bytes present only when
 * the reader has a further value.
 */
package SyviTra;

class ReadableRecord {
	public String text = "";
	public byte[] data = null;

	public void readFrom(Asn1Reader reader) {
		reader.beginSequence();
		text = reader.readString();
		if (reader.hasMore()) {
			// When no value follows, data keeps whatever it held before this call.
			data = reader.readBytes();
		}
		reader.endSequence();
	}
}
