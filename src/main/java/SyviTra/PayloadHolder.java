package SyviTra;

/**
 * class that reads content and data (byte array) fields from Asn1.
 */

class PayloadHolder
{
    public String text = "";
    public byte[] data = Constants.EMPTY_BYTES;

    /**
     * Text must be read before the bytes, matching their order inside the entered level.
     */
    public void readFrom(Asn1Reader reader, int level)
    {
        reader.beginSequence(level);
        text = reader.readString();
        data = reader.readBytes();
        reader.endSequence();
    }//readFrom
}
