package SyviTra;

/**
 * RC4 (arcfour) stream cipher, run by the platform.
 */
class Rc4StreamCipher extends PlatformSymmetricCipher
{
	public Rc4StreamCipher()
	{
		super("ARCFOUR", 8, new KeySizeRange(40, 2048, 8));
		ivBits = 0;
		mode = 2;
		padding = 1;
	}
}
