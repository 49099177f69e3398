package SyviTra;

/**
 * The QUIC STOP_SENDING frame (RFC 9000 19.5).
 */
class Type5Element extends Element
{
	public long streamId;
	public long errorCode;

	public Type5Element()
	{
		type = 5;
	}

	@Override
	public void readFrom(VarIntBuffer buf)
	{
		streamId = buf.readVarIntNoLength();
		errorCode = buf.readVarIntNoLength();
	}

	@Override
	public void writeTo(VarIntBuffer buf)
	{
		buf.writeVarInt(type);
		buf.writeVarInt(streamId);
		buf.writeVarInt(errorCode);
	}

	@Override
	public String toString()
	{
		return "STOP_SENDING:" + " streamId=" + streamId + " errorCode=" + errorCode;
	}
}
