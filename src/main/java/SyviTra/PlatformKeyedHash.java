package SyviTra;

import java.security.GeneralSecurityException;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A MAC served by the Java platform's javax.crypto.Mac of the given name (e.g. "hmacsha256");
 * setKey must come before the first update.
 */
class PlatformKeyedHash extends KeyedHashAlgorithm
{
	private final Mac engine;

	static {
		Primitives.registerProviders();
	}

	public PlatformKeyedHash(String algorithm, Object tag) throws CipherException
	{
		try {
			engine = Mac.getInstance(algorithm);
		}
		catch (GeneralSecurityException e) {
			throw new CipherException("Could not create keyed hash algorithm: \"" + algorithm + "\" not supported.");
		}
		hashSizeBits = engine.getMacLength() * 8;
		reset();
	}

	@Override
	public void reset()
	{
		// HMAC pads keys with zeros, so an empty key acts as the one-zero-byte key the platform accepts.
		try {
			engine.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, engine.getAlgorithm()));
		}
		catch (GeneralSecurityException e) {
			throw new ArgumentException(e);
		}
	}

	@Override
	protected void update(byte[] data, int offset, int length)
	{
		engine.update(data, offset, length);
	}

	@Override
	protected byte[] digest()
	{
		hashValue = engine.doFinal();
		return hashValue;
	}
}
