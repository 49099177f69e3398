package SyviTra;

/**
 * The QUIC MAX_STREAM_DATA frame (RFC 9000 19.10).
 */
class Type17Element extends Element
{
	public long streamId;
	public long maximumData;

	public Type17Element()
	{
		type = 17;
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
		return "MAX_STREAM_DATA:" + " streamId=" + streamId + " maximumData=" + maximumData;
	}
}
