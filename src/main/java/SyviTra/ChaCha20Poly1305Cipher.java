package SyviTra;

/**
 * ChaCha20-Poly1305 (RFC 8439) with a 96-bit nonce, tag appended, run by the platform.
 */
class ChaCha20Poly1305Cipher extends PlatformSymmetricCipher
{
	public ChaCha20Poly1305Cipher()
	{
		super("ChaCha20-Poly1305", 8, new KeySizeRange(256, 256, 0));
		ivBits = 96;
		mode = 0;
		padding = 1;
	}
}
