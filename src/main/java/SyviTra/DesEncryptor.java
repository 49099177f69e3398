package SyviTra;

/**
 * Single DES, encrypting, run by the platform's DES engine.
 */
class DesEncryptor extends CipherTransform
{
	public DesEncryptor(byte[] key, byte[] iv, int mode, int padding, int blockBits) throws CipherException
	{
		super("DES", key, iv, mode, padding, blockBits, true);
	}
}
