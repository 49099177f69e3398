package SyviTra;

/**
 * The QUIC MAX_DATA frame (RFC 9000 19.9).
 */
class Type16Element extends Element
{
	public long maximumData;

	public Type16Element()
	{
		type = 16;
	}

	@Override
	public void readFrom(VarIntBuffer buf)
	{
		maximumData = buf.readVarIntNoLength();
	}

	@Override
	public void writeTo(VarIntBuffer buf)
	{
		buf.writeVarInt(type);
		buf.writeVarInt(maximumData);
	}

	@Override
	public String toString()
	{
		return "MAX_DATA:" + " maximumData=" + maximumData;
	}
}
