package SyviTra;

import java.nio.charset.StandardCharsets;

/**
 * The QUIC CONNECTION_CLOSE frame (RFC 9000 19.19): type 28 closes for a QUIC error and names the
 * frame type that caused it, type 29 for an application error; both end with a reason phrase.
 */
class Type28Or29Element extends Element
{
	public long errorCode;
	public long frameType;
	public String reasonPhrase = "";

	public Type28Or29Element(int type)
	{
		this.type = type;
	}

	@Override
	public void readFrom(VarIntBuffer buf)
	{
		errorCode = buf.readVarIntNoLength();
		frameType = type == 28 ? buf.readVarIntNoLength() : 0;
		reasonPhrase = new String(buf.readBytes((int)buf.readVarIntNoLength()), StandardCharsets.UTF_8);
	}

	@Override
	public void writeTo(VarIntBuffer buf)
	{
		buf.writeVarInt(type);
		buf.writeVarInt(errorCode);
		if (type == 28)
			buf.writeVarInt(frameType);
		buf.writeLengthPrefixedBytes(reasonPhrase.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public String toString()
	{
		return "CONNECTION_CLOSE: error=" + errorCode + " frame=" + frameType + " reason=" + reasonPhrase;
	}
}
