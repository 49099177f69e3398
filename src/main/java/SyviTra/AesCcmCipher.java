package SyviTra;

/**
 * AES in CCM mode with a 96-bit nonce and 128-bit tag (Bouncy Castle), run by the platform.
 */
class AesCcmCipher extends PlatformSymmetricCipher
{
	public AesCcmCipher()
	{
		super("AES", 128, new KeySizeRange(128, 256, 64));
		ivBits = 96;
		mode = 8;
		padding = 1;
	}
}
