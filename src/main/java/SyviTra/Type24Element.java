package SyviTra;

/**
 * The QUIC NEW_CONNECTION_ID frame (RFC 9000 19.15): sequence number, retire-prior-to, a
 * connection ID of 1 to 20 bytes (with a one-byte length) and a 16-byte stateless reset token.
 */
class Type24Element extends Element
{
	public long sequenceNumber;
	public long retirePriorTo;
	public byte[] connectionId = BaseSigner.EMPTY_BYTES;
	public byte[] resetToken = new byte[16];

	public Type24Element()
	{
		type = 24;
	}

	@Override
	public void readFrom(VarIntBuffer buf)
	{
		sequenceNumber = buf.readVarIntNoLength();
		retirePriorTo = buf.readVarIntNoLength();
		int length = buf.readByte() & 0xff;
		if (length < 1 || length > 20)
			throw new ArgumentException(-1, "Invalid connection ID length: " + length);
		connectionId = buf.readBytes(length);
		resetToken = buf.readBytes(16);
	}

	@Override
	public void writeTo(VarIntBuffer buf)
	{
		buf.writeVarInt(type);
		buf.writeVarInt(sequenceNumber);
		buf.writeVarInt(retirePriorTo);
		buf.writeByte(connectionId.length);
		buf.writeBytes(connectionId);
		buf.writeBytes(resetToken);
	}

	@Override
	public String toString()
	{
		return "NEW_CONNECTION_ID: seq=" + sequenceNumber + " id=" + ByteUtils.toHexString(connectionId);
	}
}
