package SyviTra;

/**
 * The QUIC RESET_STREAM frame (RFC 9000 19.4).
 */
class Type4Element extends Element
{
	public long streamId;
	public long errorCode;
	public long finalSize;

	public Type4Element()
	{
		type = 4;
	}

	@Override
	public void readFrom(VarIntBuffer buf)
	{
		streamId = buf.readVarIntNoLength();
		errorCode = buf.readVarIntNoLength();
		finalSize = buf.readVarIntNoLength();
	}

	@Override
	public void writeTo(VarIntBuffer buf)
	{
		buf.writeVarInt(type);
		buf.writeVarInt(streamId);
		buf.writeVarInt(errorCode);
		buf.writeVarInt(finalSize);
	}

	@Override
	public String toString()
	{
		return "RESET_STREAM:" + " streamId=" + streamId + " errorCode=" + errorCode + " finalSize=" + finalSize;
	}
}
