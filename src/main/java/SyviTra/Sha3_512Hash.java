package SyviTra;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-3 hash: size is the digest length in bits and kind the sponge rate in bytes (200 - 2 *
 * size / 8); a preset sets both before initialize(). Defaults to SHA3-512. The sponge itself is
 * the JDK's SHA3 message digest.
 */
public class Sha3_512Hash extends HashAlgorithm
{
	protected int size = 512;
	protected int kind = 72;
	private MessageDigest engine;

	public Sha3_512Hash()
	{
		initialize();
	}

	protected void initialize()
	{
		hashSizeBits = size;
		try {
			engine = MessageDigest.getInstance("SHA3-" + size);
		}
		catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	protected void copyTo(Sha3_512Hash target) throws CloneNotSupportedException
	{
		target.size = size;
		target.kind = kind;
		target.hashSizeBits = hashSizeBits;
		target.engine = (MessageDigest)engine.clone();
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		Sha3_512Hash copy = new Sha3_512Hash();
		copyTo(copy);
		return copy;
	}

	@Override
	public void reset()
	{
		engine.reset();
	}

	@Override
	protected void update(byte[] data, int offset, int length)
	{
		engine.update(data, offset, length);
	}

	@Override
	protected byte[] digest()
	{
		hashValue = engine.digest();
		return hashValue;
	}
}
