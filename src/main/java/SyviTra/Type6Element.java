package SyviTra;

/**
 * The QUIC CRYPTO frame (RFC 9000 19.6): an offset in the crypto stream and length-prefixed data.
 */
class Type6Element extends Element
{
	public long offset;
	public byte[] data = BaseSigner.EMPTY_BYTES;

	public Type6Element()
	{
		type = 6;
	}

	@Override
	public void readFrom(VarIntBuffer buf)
	{
		offset = buf.readVarIntNoLength();
		data = buf.readBytes((int)buf.readVarIntNoLength());
	}

	@Override
	public void writeTo(VarIntBuffer buf)
	{
		buf.writeVarInt(type);
		buf.writeVarInt(offset);
		buf.writeLengthPrefixedBytes(data);
	}

	@Override
	public String toString()
	{
		return "CRYPTO: offset=" + offset + " length=" + data.length;
	}
}
