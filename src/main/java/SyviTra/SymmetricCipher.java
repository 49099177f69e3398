package SyviTra;

/**
 * Base of the symmetric ciphers: key and IV with their legal sizes in bits, the cipher mode
 * (1 CBC, 2 ECB, 3 OFB, 4 CFB, 5 CTS, 6 CTR) and padding (1 none, 2 PKCS#7, 3 zeros, 4 ANSI X.923,
 * 5 ISO 10126). createEncryptor/createDecryptor make a transform, generating a missing key or IV.
 */
public abstract class SymmetricCipher
{
	protected KeySizeRange[] keySizes;
	protected KeySizeRange[] blockSizes;
	protected int ivBits;
	protected int blockBits;
	protected int keyBits;
	protected int mode;
	protected int padding;
	protected byte[] key;
	protected byte[] iv;

	public abstract CipherTransform newEncryptor(byte[] key, byte[] iv) throws CipherException;

	public abstract CipherTransform newDecryptor(byte[] key, byte[] iv) throws CipherException;

	public abstract void generateKey() throws CipherException;

	public abstract void generateIv() throws CipherException;

	public CipherTransform createEncryptor() throws CipherException
	{
		prepare();
		return newEncryptor(key, iv);
	}

	public CipherTransform createDecryptor() throws CipherException
	{
		prepare();
		return newDecryptor(key, iv);
	}

	private void prepare() throws CipherException
	{
		if (key == null) {
			generateKey();
		}
		if (iv == null && mode != 2) {
			generateIv();
		}
	}

	public byte[] getKey()
	{
		return key == null ? null : key.clone();
	}

	/**
	 * Sets the key; its size in bits must be one of the legal key sizes.
	 */
	public void setKey(byte[] newKey) throws CipherException
	{
		for (KeySizeRange range : keySizes) {
			if (range.contains(newKey.length * 8)) {
				key = newKey.clone();
				keyBits = newKey.length * 8;
				return;
			}
		}
		throw new CipherException("Invalid key size: " + newKey.length * 8 + " bits.");
	}

	/**
	 * Sets the IV; it must be one block long.
	 */
	public void setIv(byte[] newIv) throws CipherException
	{
		if (newIv.length * 8 != ivBits) {
			throw new CipherException("Invalid IV size: " + newIv.length * 8 + " bits.");
		}
		iv = newIv.clone();
	}

	public int getBitLength()
	{
		return blockBits;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public void setPadding(int padding)
	{
		this.padding = padding;
	}
}
