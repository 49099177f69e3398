package SyviTra;

/**
 * ChaCha20 stream cipher with a 64-bit nonce (Bouncy Castle), run by the platform.
 */
class ChaCha20Cipher extends PlatformSymmetricCipher
{
	public ChaCha20Cipher()
	{
		super("ChaCha", 8, new KeySizeRange(128, 256, 128));
		ivBits = 64;
		mode = 0;
		padding = 1;
	}
}
