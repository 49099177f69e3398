/*
 * Decodes a sequence holding a version integer, a name read only when the next tag is 6, the tags,
 * and then the payload bytes; skipped fields keep their defaults.
 */
package SyviTra;

class StreamRecord {
	public int version = 0;
	public String name = null;
	public Sequence tags = new Sequence();
	public byte[] payload = Constants.EMPTY_BYTES;
	
	public void readFrom(Asn1Reader reader, int length) {
		reader.beginSequence(length);
		
		version = reader.readInteger();
		
		if (reader.peekTag() == 6) {
			name = reader.readObjectId();
		}
		
		tags.readFrom(reader);
		payload = reader.readBytes();
		
		reader.endSequence();
	}
}
