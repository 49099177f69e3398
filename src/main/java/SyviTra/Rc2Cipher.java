package SyviTra;

/**
 * RC2, run by the platform.
 */
class Rc2Cipher extends PlatformSymmetricCipher
{
	public Rc2Cipher()
	{
		super("RC2", 64, new KeySizeRange(40, 1024, 8));
	}
}
