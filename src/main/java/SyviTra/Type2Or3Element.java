package SyviTra;

/**
 * The QUIC ACK frame (RFC 9000 19.3): the largest acknowledged packet, the ACK delay, the first
 * range and further (gap, length) ranges; type 3 adds the three ECN counts.
 */
class Type2Or3Element extends Element
{
	public long largestAcknowledged;
	public long ackDelay;
	public long firstAckRange;
	public long[] gaps = new long[0];
	public long[] rangeLengths = new long[0];
	public long ect0Count;
	public long ect1Count;
	public long ecnCeCount;

	public Type2Or3Element()
	{
		type = 2;
	}

	@Override
	public void readFrom(VarIntBuffer buf)
	{
		largestAcknowledged = buf.readVarIntNoLength();
		ackDelay = buf.readVarIntNoLength();
		int count = (int)buf.readVarIntNoLength();
		firstAckRange = buf.readVarIntNoLength();
		gaps = new long[count];
		rangeLengths = new long[count];
		for (int i = 0; i < count; i++) {
			gaps[i] = buf.readVarIntNoLength();
			rangeLengths[i] = buf.readVarIntNoLength();
		}
		if (type == 3) {
			ect0Count = buf.readVarIntNoLength();
			ect1Count = buf.readVarIntNoLength();
			ecnCeCount = buf.readVarIntNoLength();
		}
	}

	@Override
	public void writeTo(VarIntBuffer buf)
	{
		buf.writeVarInt(type);
		buf.writeVarInt(largestAcknowledged);
		buf.writeVarInt(ackDelay);
		buf.writeVarInt(gaps.length);
		buf.writeVarInt(firstAckRange);
		for (int i = 0; i < gaps.length; i++) {
			buf.writeVarInt(gaps[i]);
			buf.writeVarInt(rangeLengths[i]);
		}
		if (type == 3) {
			buf.writeVarInt(ect0Count);
			buf.writeVarInt(ect1Count);
			buf.writeVarInt(ecnCeCount);
		}
	}

	/** The acknowledged ranges as (lowest, highest) packet number pairs, highest range first. */
	public long[] ranges()
	{
		long[] res = new long[2 + 2 * gaps.length];
		res[1] = largestAcknowledged;
		res[0] = largestAcknowledged - firstAckRange;
		for (int i = 0; i < gaps.length; i++) {
			res[2 * i + 3] = res[2 * i] - gaps[i] - 2;
			res[2 * i + 2] = res[2 * i + 3] - rangeLengths[i];
		}
		return res;
	}

	/** The ACK Delay field in milliseconds: it counts microseconds shifted right by the exponent. */
	public static long decodeAckDelay(long ackDelay, int exponent)
	{
		return (ackDelay << exponent) / 1000;
	}

	@Override
	public String toString()
	{
		return "ACK: largest=" + largestAcknowledged + " delay=" + ackDelay + " first=" + firstAckRange + " ranges=" + gaps.length;
	}
}
