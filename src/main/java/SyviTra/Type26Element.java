package SyviTra;

/**
 * The QUIC PATH_CHALLENGE frame (RFC 9000 19.17): 8 bytes of data, echoed by PATH_RESPONSE.
 */
class Type26Element extends Element
{
	public byte[] data = new byte[8];

	public Type26Element()
	{
		type = 26;
	}

	@Override
	public void readFrom(VarIntBuffer buf)
	{
		data = buf.readBytes(8);
	}

	@Override
	public void writeTo(VarIntBuffer buf)
	{
		buf.writeVarInt(type);
		buf.writeBytes(data);
	}

	@Override
	public String toString()
	{
		return "PATH_CHALLENGE: " + ByteUtils.toHexString(data);
	}
}
