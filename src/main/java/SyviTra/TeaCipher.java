package SyviTra;

/**
 * TEA (Bouncy Castle), run by the platform.
 */
class TeaCipher extends PlatformSymmetricCipher
{
	public TeaCipher()
	{
		super("TEA", 64, new KeySizeRange(128, 128, 0));
	}
}
