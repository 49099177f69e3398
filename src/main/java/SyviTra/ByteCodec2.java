package SyviTra;

/**
 * interface for byte codecs.
 */
interface ByteCodec2
{
    public String getName();
    /**
     * writeBytes and readBytes both take a caller-supplied array.
     */
    public void writeBytes(byte[] b);
    public void readBytes(byte[] b);

}
