package SyviTra;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * Base of the key material holders: a subclass builds the Java key objects from its parts.
 */
abstract class KeyData
{
	/** Key kind set by the subclass, e.g. 1 for RSA. */
	public int keyType;
	public PublicKey publicKey;
	public PrivateKey privateKey;

	/** Size of the key in bits. */
	public abstract int keySize();

	/**
	 * The platform key factory for the algorithm, from the named provider when one is given.
	 */
	protected KeyFactory getKeyFactory(String algorithm, String provider) throws GeneralSecurityException
	{
		if (provider == null || provider.isEmpty()) {
			return KeyFactory.getInstance(algorithm);
		}
		return KeyFactory.getInstance(algorithm, provider);
	}
}
