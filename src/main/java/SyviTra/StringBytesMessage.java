/*
 * Holds one text and one byte array and exchanges them as a single sequence at the given version.
 * readFrom and writeTo both handle the text before the bytes, so the two must keep that order.
 */
package SyviTra;

class StringBytesMessage {
	public String text = "";
	public byte[] bytes = Constants.DEFAULT_BYTES;
	public void readFrom(Asn1Reader reader, int version){
		reader.beginSequence(version);
		this.text = reader.readString();
		this.bytes = reader.readBytes();
		reader.endSequence();
	}
	public void writeTo(BinaryWriter writer, int version){
		writer.beginSequence(version);
		writer.writeString(this.text);
		writer.writeBytes(this.bytes);
		writer.endSequence();
	}
}
