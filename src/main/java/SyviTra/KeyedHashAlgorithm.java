package SyviTra;

/**
 * A hash engine keyed with a secret (a MAC).
 */
public abstract class KeyedHashAlgorithm extends HashAlgorithm
{
	protected byte[] key = BaseSigner.EMPTY_BYTES;

	public byte[] getKey()
	{
		return key.clone();
	}

	public void setKey(byte[] value)
	{
		key = value.clone();
		reset();
	}
}
