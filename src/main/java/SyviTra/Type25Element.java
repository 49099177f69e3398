package SyviTra;

/**
 * The QUIC RETIRE_CONNECTION_ID frame (RFC 9000 19.16).
 */
class Type25Element extends Element
{
	public long sequenceNumber;

	public Type25Element()
	{
		type = 25;
	}

	@Override
	public void readFrom(VarIntBuffer buf)
	{
		sequenceNumber = buf.readVarIntNoLength();
	}

	@Override
	public void writeTo(VarIntBuffer buf)
	{
		buf.writeVarInt(type);
		buf.writeVarInt(sequenceNumber);
	}

	@Override
	public String toString()
	{
		return "RETIRE_CONNECTION_ID:" + " sequenceNumber=" + sequenceNumber;
	}
}
