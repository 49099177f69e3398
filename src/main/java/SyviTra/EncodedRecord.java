package SyviTra;

class EncodedRecord {
    public Sequence header;
    public byte[] nonce;
    public byte[] salt;
    public byte[] payload;

    public EncodedRecord()
    {
        header = new Sequence();
        // Fields start at shared default arrays until readFrom or assignment replaces them.
        nonce = Constants.DEFAULT_BYTES;
        salt = Constants.DEFAULT_BYTES;
        payload = Constants.DEFAULT_BYTES;
    }

    public void readFrom(Asn1Reader reader)
    {
        reader.beginSequence();

        header.readFrom(reader);
        nonce = reader.readBytes();
        salt = reader.readBytes();
        payload = reader.readBytes();

        reader.endSequence();
    }

    public void writeTo(BinaryWriter writer)
    {
        writer.beginSequence();

        header.writeTo(writer);
        writer.writeBytes(nonce);
        writer.writeBytes(salt);
        // The payload is the serial number, written as an INTEGER.
        writer.writeBytes(2, payload);

        writer.endSequence();
    }
}
