package SyviTra;

/**
 * CAST5 / CAST-128 (Bouncy Castle), run by the platform.
 */
class Cast5Cipher extends PlatformSymmetricCipher
{
	public Cast5Cipher()
	{
		super("CAST5", 64, new KeySizeRange(40, 128, 8));
	}
}
