package SyviTra;

/**
 * Base of the public-key algorithms: the key size in bits and the sizes the algorithm allows.
 */
public abstract class AsymmetricCipher
{
	protected int keySize;
	protected KeySizeRange[] keySizes;

	public int getKeySize()
	{
		return keySize;
	}

	/**
	 * Sets the size of keys to generate; it must fall in one of the allowed ranges.
	 */
	public void setKeySize(int value) throws CipherException
	{
		for (KeySizeRange range : keySizes) {
			if (range.contains(value)) {
				keySize = value;
				return;
			}
		}
		throw new CipherException("Invalid key size: " + value + ".");
	}
}
