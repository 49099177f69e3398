package SyviTra;

/**
 * SHA-1, served by the platform.
 */
class Sha1Hash extends PlatformHash
{
	public Sha1Hash() throws CipherException
	{
		super("SHA-1", null);
	}
}
