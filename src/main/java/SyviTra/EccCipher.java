package SyviTra;

/**
 * The elliptic-curve (EC) public-key algorithm, as the platform provides it.
 */
class EccCipher extends PlatformAsymmetricCipher
{
	public EccCipher() throws CipherException
	{
		super("ec", null);
	}
}
