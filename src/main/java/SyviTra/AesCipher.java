package SyviTra;

/**
 * AES, run by the platform.
 */
class AesCipher extends PlatformSymmetricCipher
{
	public AesCipher()
	{
		super("AES", 128, new KeySizeRange(128, 256, 64));
	}
}
