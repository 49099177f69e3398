package SyviTra;

/**
 * AES in GCM mode (96-bit nonce, 128-bit tag appended to the ciphertext), run by the platform.
 */
class PlatformAesGcmCipher extends PlatformSymmetricCipher
{
	public PlatformAesGcmCipher(String algorithm, Object tag) throws CipherException
	{
		super("aes", tag);
		ivBits = 96;
		mode = 7;
		padding = 1;
	}
}
