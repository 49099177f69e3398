package SyviTra;

/**
 * Base of a pull-style stream encoder. The caller hands input over with setInput, then calls
 * readEncoded until it returns 0, which means that the input is taken and all staged output is
 * handed out; finish marks the end of the input, and the readEncoded calls that follow give the
 * last bytes of the stream. The range encoder writes encoded bytes into the staging buffer
 * m_buffer, where m_bufferPos..m_bufferLimit are the bytes not yet handed out.
 */
abstract class StreamEncoderBase
{
	protected RangeEncoder m_rangeEncoder;
	/** 0 not started, 3 encoding, 1 finishing, 2 done. */
	protected int m_state;
	/** Encoded bytes handed out so far. */
	protected long m_totalBytes;
	protected byte[] m_buffer;
	protected int m_bufferPos;
	protected int m_bufferLimit;

	private byte[] m_input;
	private int m_inputPos;
	private int m_inputLimit;

	/** Points the range encoder at the staging buffer. */
	protected void initialize()
	{
		m_rangeEncoder.setOutput(this);
	}

	public abstract int readEncoded(byte[] b, int start, int length) throws ParseException;

	/** Gives the next input; the array is read, not copied, until readEncoded has taken it. */
	public void setInput(byte[] b, int start, int length)
	{
		m_input = b;
		m_inputPos = start;
		m_inputLimit = start + length;
	}

	/** Marks the end of the input: call it once readEncoded has returned 0. */
	public void finish()
	{
		if (m_state != 2)
			m_state = 1;
	}

	/** The next input byte, or -1 when the input given so far is taken. */
	int nextInput()
	{
		return m_inputPos < m_inputLimit ? m_input[m_inputPos++] & 0xFF : -1;
	}

	/** Copies staged output to b, at most length bytes, and returns how many it copied. */
	protected int copyOutput(byte[] b, int start, int length)
	{
		int n = Math.min(length, m_bufferLimit - m_bufferPos);
		System.arraycopy(m_buffer, m_bufferPos, b, start, n);
		m_bufferPos += n;
		m_totalBytes += n;
		// Move what is left to the front, so that the encoder gets the room back.
		System.arraycopy(m_buffer, m_bufferPos, m_buffer, 0, m_bufferLimit - m_bufferPos);
		m_bufferLimit -= m_bufferPos;
		m_bufferPos = 0;
		return n;
	}
}
