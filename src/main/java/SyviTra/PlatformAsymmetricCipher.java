package SyviTra;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;

/**
 * A public-key algorithm the Java platform provides (ecdh and ecdsa use its EC keys).
 */
class PlatformAsymmetricCipher extends AsymmetricCipher
{
	private final String algorithm;

	public PlatformAsymmetricCipher(String name, Object tag) throws CipherException
	{
		algorithm = name.equals("ecdh") || name.equals("ecdsa") ? "EC" : name;
		try {
			KeyPairGenerator.getInstance(algorithm);
		}
		catch (NoSuchAlgorithmException e) {
			throw new CipherException("Could not create asymmetric algorithm: \"" + name + "\" not supported.");
		}
	}

	public String getAlgorithm()
	{
		return algorithm;
	}
}
