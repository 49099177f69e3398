package SyviTra;

/**
 * Salsa20 stream cipher with a 64-bit nonce (Bouncy Castle), run by the platform.
 */
class Salsa20Cipher extends PlatformSymmetricCipher
{
	public Salsa20Cipher()
	{
		super("Salsa20", 8, new KeySizeRange(128, 256, 128));
		ivBits = 64;
		mode = 0;
		padding = 1;
	}
}
