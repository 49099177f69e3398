package SyviTra;

/**
 * The QUIC STREAM frame (RFC 9000 19.8), types 8 to 15: the low type bits tell whether an offset
 * (0x04) and a length (0x02) are present and whether the frame ends the stream (FIN, 0x01).
 * Without a length the data runs to the end of the packet. writeTo sets the bits from the fields.
 */
class Type8To15Element extends Element
{
	public long streamId;
	public long offset;
	public boolean explicitLength = true;
	public boolean fin;
	public byte[] data = BaseSigner.EMPTY_BYTES;

	public Type8To15Element()
	{
		type = 8;
	}

	@Override
	public void readFrom(VarIntBuffer buf)
	{
		streamId = buf.readVarIntNoLength();
		offset = (type & 0x04) != 0 ? buf.readVarIntNoLength() : 0;
		explicitLength = (type & 0x02) != 0;
		fin = (type & 0x01) != 0;
		data = buf.readBytes(explicitLength ? (int)buf.readVarIntNoLength() : buf.remaining());
	}

	@Override
	public void writeTo(VarIntBuffer buf)
	{
		type = 0x08 | (offset != 0 ? 0x04 : 0) | (explicitLength ? 0x02 : 0) | (fin ? 0x01 : 0);
		buf.writeVarInt(type);
		buf.writeVarInt(streamId);
		if (offset != 0)
			buf.writeVarInt(offset);
		if (explicitLength)
			buf.writeLengthPrefixedBytes(data);
		else
			buf.writeBytes(data);
	}

	@Override
	public String toString()
	{
		return "STREAM: id=" + streamId + " offset=" + offset + " length=" + data.length + (fin ? " FIN" : "");
	}
}
