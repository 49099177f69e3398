package SyviTra;

/**
 * SHA-224, served by the platform.
 */
class Sha224Hash extends PlatformHash
{
	public Sha224Hash() throws CipherException
	{
		super("SHA-224", null);
	}
}
