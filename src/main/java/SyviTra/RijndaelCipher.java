package SyviTra;

/**
 * Rijndael with 128-bit blocks (Bouncy Castle), run by the platform.
 */
class RijndaelCipher extends PlatformSymmetricCipher
{
	public RijndaelCipher()
	{
		super("Rijndael", 128, new KeySizeRange(128, 256, 32));
	}
}
