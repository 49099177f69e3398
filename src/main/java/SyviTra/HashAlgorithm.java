package SyviTra;

/**
 * Base of the hash engines: a subclass feeds bytes in update(), produces the value in digest() and
 * restarts in reset(). computeHash hashes one array; update with an output buffer and doFinal hash
 * a stream block by block, doFinal leaving the value in hashValue.
 */
public abstract class HashAlgorithm implements Cloneable
{
	protected int hashSizeBits;
	protected byte[] hashValue;

	public abstract void reset();

	protected abstract void update(byte[] data, int offset, int length);

	protected abstract byte[] digest();

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	public int getHashSize()
	{
		return hashSizeBits;
	}

	public byte[] getHash()
	{
		return hashValue == null ? null : hashValue.clone();
	}

	public byte[] computeHash(byte[] data)
	{
		return computeHash(data, 0, data.length);
	}

	public byte[] computeHash(byte[] data, int offset, int length)
	{
		update(data, offset, length);
		hashValue = digest().clone();
		reset();
		return hashValue.clone();
	}

	/**
	 * Hashes a block and copies it to output (when given and not the same place); returns length.
	 */
	public int update(byte[] input, int offset, int length, byte[] output, int outputOffset)
	{
		update(input, offset, length);
		if (output != null && (output != input || offset != outputOffset)) {
			System.arraycopy(input, offset, output, outputOffset, length);
		}
		return length;
	}

	/**
	 * Hashes the last block, keeps the value in hashValue and restarts; returns a copy of the block.
	 */
	public byte[] doFinal(byte[] input, int offset, int length)
	{
		update(input, offset, length);
		hashValue = digest().clone();
		reset();
		byte[] block = new byte[length];
		System.arraycopy(input, offset, block, 0, length);
		return block;
	}
}
