package SyviTra;

/**
 * The QUIC NEW_TOKEN frame (RFC 9000 19.7): a length-prefixed address validation token.
 */
class Type7Element extends Element
{
	public byte[] token = BaseSigner.EMPTY_BYTES;

	public Type7Element()
	{
		type = 7;
	}

	@Override
	public void readFrom(VarIntBuffer buf)
	{
		token = buf.readBytes((int)buf.readVarIntNoLength());
	}

	@Override
	public void writeTo(VarIntBuffer buf)
	{
		buf.writeVarInt(type);
		buf.writeLengthPrefixedBytes(token);
	}

	@Override
	public String toString()
	{
		return "NEW_TOKEN: " + ByteUtils.toHexString(token);
	}
}
