package SyviTra;

/**
 * The QUIC STREAM_DATA_BLOCKED frame (RFC 9000 19.13).
 */
class Type21Element extends Element
{
	public long streamId;
	public long maximumData;

	public Type21Element()
	{
		type = 21;
	}

	@Override
	public void readFrom(VarIntBuffer buf)
	{
		streamId = buf.readVarIntNoLength();
		maximumData = buf.readVarIntNoLength();
	}

	@Override
	public void writeTo(VarIntBuffer buf)
	{
		buf.writeVarInt(type);
		buf.writeVarInt(streamId);
		buf.writeVarInt(maximumData);
	}

	@Override
	public String toString()
	{
		return "STREAM_DATA_BLOCKED:" + " streamId=" + streamId + " maximumData=" + maximumData;
	}
}
