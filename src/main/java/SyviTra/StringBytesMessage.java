package SyviTra;

class StringBytesMessage {
	public String text = "";
	public byte[] bytes = Constants.DEFAULT_BYTES;
	/**
	 * Fields must be read in the order writeTo writes them.
	 */
	public void readFrom(BinaryReader reader, int version){
		reader.beginRead(version);
		this.text = reader.readString();
		this.bytes = reader.readBytes();
		reader.endRead();
	}
	public void writeTo(BinaryWriter writer, int version){
		writer.beginWrite(version);
		writer.writeString(this.text);
		writer.writeBytes(this.bytes);
		writer.endWrite();
	}
}
