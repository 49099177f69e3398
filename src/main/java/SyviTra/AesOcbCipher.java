package SyviTra;

/**
 * AES in OCB mode with a 96-bit nonce and 128-bit tag (Bouncy Castle), run by the platform.
 */
class AesOcbCipher extends PlatformSymmetricCipher
{
	public AesOcbCipher()
	{
		super("AES", 128, new KeySizeRange(128, 256, 64));
		ivBits = 96;
		mode = 9;
		padding = 1;
	}
}
