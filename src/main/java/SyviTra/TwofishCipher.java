package SyviTra;

/**
 * Twofish (Bouncy Castle), run by the platform.
 */
class TwofishCipher extends PlatformSymmetricCipher
{
	public TwofishCipher()
	{
		super("Twofish", 128, new KeySizeRange(128, 256, 64));
	}
}
