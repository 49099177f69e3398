package SyviTra;

/**
 * XTEA (Bouncy Castle), run by the platform.
 */
class XteaCipher extends PlatformSymmetricCipher
{
	public XteaCipher()
	{
		super("XTEA", 64, new KeySizeRange(128, 128, 0));
	}
}
