package SyviTra;

/**
 * The carry-less range encoder (Subbotin) of PPMd var. I: a 32-bit Low and Range, a byte out
 * whenever the top byte of Low is settled, Range cut back when it falls under 2^15, and a flush of
 * the 4 bytes of Low. Bytes go to the staging buffer of a StreamEncoderBase.
 */
class RangeEncoder
{
	private static final int TOP = 1 << 24;
	private static final int BOT = 1 << 15;

	private StreamEncoderBase m_out;
	private int m_low = 0;
	private int m_range = -1;

	void setOutput(StreamEncoderBase out)
	{
		m_out = out;
	}

	/** Writes numBits (a multiple of 8) of value as raw bytes, low byte first. */
	public void writeBits(int value, int numBits)
	{
		for (int i = 0; i < numBits; i += 8)
			put(value >>> i);
	}

	/** Whether the staging buffer has room for n more bytes. */
	boolean hasRoom(int n)
	{
		return m_out.m_buffer.length - m_out.m_bufferLimit >= n;
	}

	void encode(int start, int size, int total)
	{
		m_range = Integer.divideUnsigned(m_range, total);
		m_low += start * m_range;
		m_range *= size;
		normalize();
	}

	/** Codes the first of two symbols whose total is 2^14. */
	void encodeBit0(int size0)
	{
		m_range = (m_range >>> 14) * size0;
		normalize();
	}

	void encodeBit1(int size0)
	{
		m_range >>>= 14;
		m_low += size0 * m_range;
		m_range *= (1 << 14) - size0;
		normalize();
	}

	void flush()
	{
		for (int i = 0; i < 4; i++, m_low <<= 8)
			put(m_low >>> 24);
	}

	private void normalize()
	{
		while (Integer.compareUnsigned(m_low ^ (m_low + m_range), TOP) < 0
			|| Integer.compareUnsigned(m_range, BOT) < 0 && (m_range = -m_low & (BOT - 1)) >= 0) {
			put(m_low >>> 24);
			m_range <<= 8;
			m_low <<= 8;
		}
	}

	private void put(int b)
	{
		m_out.m_buffer[m_out.m_bufferLimit++] = (byte) b;
	}
}
