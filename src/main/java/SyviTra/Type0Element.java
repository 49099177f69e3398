package SyviTra;

/**
 * The QUIC PADDING frame (RFC 9000 19.1): the type byte alone.
 */
class Type0Element extends Element
{
	public Type0Element()
	{
		type = 0;
	}

	@Override
	public void writeTo(VarIntBuffer buf)
	{
		buf.writeVarInt(type);
	}

	@Override
	public String toString()
	{
		return "PADDING";
	}
}
