package SyviTra;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A hash engine served by the Java platform's MessageDigest of the given name (e.g. "sha-256").
 */
class PlatformHash extends HashAlgorithm
{
	private final MessageDigest engine;

	static {
		Primitives.registerProviders();
	}

	public PlatformHash(String algorithm, Object tag) throws CipherException
	{
		this(engineFor(algorithm));
	}

	protected PlatformHash(MessageDigest engine)
	{
		this.engine = engine;
		hashSizeBits = engine.getDigestLength() * 8;
	}

	private static MessageDigest engineFor(String algorithm) throws CipherException
	{
		try {
			return MessageDigest.getInstance(algorithm);
		}
		catch (NoSuchAlgorithmException e) {
			throw new CipherException("Could not create hash algorithm: \"" + algorithm + "\" not supported.");
		}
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
