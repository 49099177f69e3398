package SyviTra;

/**
 * The QUIC DATA_BLOCKED frame (RFC 9000 19.12).
 */
class Type20Element extends Element
{
	public long maximumData;

	public Type20Element()
	{
		type = 20;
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
		return "DATA_BLOCKED:" + " maximumData=" + maximumData;
	}
}
