package SyviTra;

/**
 * SHA-384, served by the platform.
 */
class Sha384Hash extends PlatformHash
{
	public Sha384Hash() throws CipherException
	{
		super("SHA-384", null);
	}
}
