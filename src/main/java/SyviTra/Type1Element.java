package SyviTra;

/**
 * The QUIC PING frame (RFC 9000 19.2): the type byte alone.
 */
class Type1Element extends Element
{
	public Type1Element()
	{
		type = 1;
	}

	@Override
	public void writeTo(VarIntBuffer buf)
	{
		buf.writeVarInt(type);
	}

	@Override
	public String toString()
	{
		return "PING";
	}
}
