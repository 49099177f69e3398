package SyviTra;

/**
 * Single DES, decrypting, run by the platform's DES engine.
 */
class DesDecryptor extends CipherTransform
{
	public DesDecryptor(byte[] key, byte[] iv, int mode, int padding, int blockBits) throws CipherException
	{
		super("DES", key, iv, mode, padding, blockBits, false);
	}
}
