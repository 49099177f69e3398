package SyviTra;

/**
 * A symmetric cipher run by the platform's javax.crypto engine: aes, des, 3des/tripledes,
 * blowfish or rc2, in CBC mode with PKCS#7 padding until set otherwise.
 */
class PlatformSymmetricCipher extends SymmetricCipher
{
	private final String jdkName;

	public PlatformSymmetricCipher(String algorithm, Object tag) throws CipherException
	{
		switch (algorithm.toLowerCase()) {
		case "aes":
			jdkName = "AES";
			keySizes = new KeySizeRange[] { new KeySizeRange(128, 256, 64) };
			blockBits = 128;
			break;
		case "des":
			jdkName = "DES";
			keySizes = new KeySizeRange[] { new KeySizeRange(64, 64, 0) };
			blockBits = 64;
			break;
		case "3des":
		case "tripledes":
			jdkName = "DESede";
			keySizes = new KeySizeRange[] { new KeySizeRange(128, 192, 64) };
			blockBits = 64;
			break;
		case "blowfish":
			jdkName = "Blowfish";
			keySizes = new KeySizeRange[] { new KeySizeRange(32, 448, 8) };
			blockBits = 64;
			break;
		case "rc2":
			jdkName = "RC2";
			keySizes = new KeySizeRange[] { new KeySizeRange(40, 1024, 8) };
			blockBits = 64;
			break;
		default:
			throw new CipherException("Could not create symmetric algorithm: \"" + algorithm + "\" not supported.");
		}
		blockSizes = new KeySizeRange[] { new KeySizeRange(blockBits, blockBits, 0) };
		ivBits = blockBits;
		keyBits = keySizes[0].max;
		mode = 1;
		padding = 2;
	}

	/**
	 * A cipher of the given platform name and block size, with one range of key sizes.
	 */
	protected PlatformSymmetricCipher(String jdkName, int blockBits, KeySizeRange keySizes)
	{
		this.jdkName = jdkName;
		this.keySizes = new KeySizeRange[] { keySizes };
		this.blockBits = blockBits;
		blockSizes = new KeySizeRange[] { new KeySizeRange(blockBits, blockBits, 0) };
		ivBits = blockBits;
		keyBits = keySizes.max;
		mode = 1;
		padding = 2;
	}

	@Override
	public CipherTransform newEncryptor(byte[] key, byte[] iv) throws CipherException
	{
		return new CipherTransform(jdkName, key, iv, mode, padding, blockBits, true);
	}

	@Override
	public CipherTransform newDecryptor(byte[] key, byte[] iv) throws CipherException
	{
		return new CipherTransform(jdkName, key, iv, mode, padding, blockBits, false);
	}

	@Override
	public void generateKey() throws CipherException
	{
		setKey(Primitives.randomBytes(keyBits / 8));
	}

	@Override
	public void generateIv() throws CipherException
	{
		setIv(Primitives.randomBytes(ivBits / 8));
	}
}
