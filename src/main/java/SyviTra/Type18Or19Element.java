package SyviTra;

/**
 * The QUIC MAX_STREAMS frame (RFC 9000 19.11): type 18 for bidirectional, 19 for unidirectional streams.
 */
class Type18Or19Element extends Element
{
	public long maximumStreams;

	public Type18Or19Element()
	{
		type = 18;
	}

	@Override
	public void readFrom(VarIntBuffer buf)
	{
		maximumStreams = buf.readVarIntNoLength();
	}

	@Override
	public void writeTo(VarIntBuffer buf)
	{
		buf.writeVarInt(type);
		buf.writeVarInt(maximumStreams);
	}

	@Override
	public String toString()
	{
		return "MAX_STREAMS:" + " maximumStreams=" + maximumStreams;
	}
}
