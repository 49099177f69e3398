package SyviTra;

/**
 * SHA-512/224, served by the platform.
 */
class Sha512t224Hash extends PlatformHash
{
	public Sha512t224Hash() throws CipherException
	{
		super("SHA-512/224", null);
	}
}
