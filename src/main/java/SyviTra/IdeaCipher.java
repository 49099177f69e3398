package SyviTra;

/**
 * IDEA (Bouncy Castle), run by the platform.
 */
class IdeaCipher extends PlatformSymmetricCipher
{
	public IdeaCipher()
	{
		super("IDEA", 64, new KeySizeRange(128, 128, 0));
	}
}
