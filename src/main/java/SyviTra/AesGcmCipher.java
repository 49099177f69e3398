package SyviTra;

/**
 * AES in GCM mode, as the default provider names it.
 */
class AesGcmCipher extends PlatformAesGcmCipher
{
	public AesGcmCipher() throws CipherException
	{
		super("aes-gcm", null);
	}
}
