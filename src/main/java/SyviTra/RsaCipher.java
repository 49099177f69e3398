package SyviTra;

/**
 * The RSA public-key algorithm, as the platform provides it.
 */
class RsaCipher extends PlatformAsymmetricCipher
{
	public RsaCipher() throws CipherException
	{
		super("rsa", null);
	}
}
