package SyviTra;

class ByteValueHolder
{
    public byte[] data;
    public int offset;
    
    /**
     * Starts with an empty array and offset 0 until readFrom fills it.
     */
    public ByteValueHolder() {
        this.data = new byte[0];
        this.offset = 0;
    }
    
    /**
     * Both values must be present in the block, in this order.
     */
    public void readFrom(final Asn1Reader reader) {
        reader.beginSequence();
        this.data = reader.readBytes();
        this.offset = reader.readInteger();
        reader.endSequence();
    }
}
