package SyviTra;

/**
 * The QUIC STREAMS_BLOCKED frame (RFC 9000 19.14): type 22 for bidirectional, 23 for unidirectional streams.
 */
class Type22Or23Element extends Element
{
	public long maximumStreams;

	public Type22Or23Element()
	{
		type = 22;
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
		return "STREAMS_BLOCKED:" + " maximumStreams=" + maximumStreams;
	}
}
