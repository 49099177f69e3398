package SyviTra;

/**
 * SHA3-224, served by the platform.
 */
class Sha3_224Hash extends PlatformHash
{
	public Sha3_224Hash() throws CipherException
	{
		super("SHA3-224", null);
	}
}
