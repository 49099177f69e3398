/*
 * Reads and writes a sequence of optional metadata and a content element; on read, metadata is
 * taken only when the next tag is 160, and on write only when it is non-null.
 */
package SyviTra;

class BinaryRecord {
	public byte[] metadata = null;
	public byte[] content = Constants.EMPTY_BYTES;
	
	public void readFrom(Asn1Reader reader, int length) {
		reader.beginSequence(length);
		
		if (reader.peekTag() == 160) {
			metadata = reader.readElement();	
		}
		
		content = reader.readElement();
		
		reader.endSequence();
	}
	
	public void writeTo(BinaryWriter writer, int tag) {
		writer.beginSequence(tag);
		
		if (metadata != null) {
			writer.write(metadata);
		}
		
		writer.write(content);
		
		writer.endSequence();
	}
}
