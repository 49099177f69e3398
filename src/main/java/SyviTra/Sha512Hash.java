package SyviTra;

/**
 * SHA-512, served by the platform.
 */
class Sha512Hash extends PlatformHash
{
	public Sha512Hash() throws CipherException
	{
		super("SHA-512", null);
	}
}
