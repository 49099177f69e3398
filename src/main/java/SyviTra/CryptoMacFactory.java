package SyviTra;

/**
 * Static helpers that create hash engines and ciphers by name (through the platform provider),
 * set cipher parameters and read hash results.
 */
class CryptoMacFactory
{
	private static final CryptoProvider PROVIDER = new CryptoProvider();

	public static HashAlgorithm createHash(String name) throws CipherException
	{
		return PROVIDER.createHash(name);
	}

	/**
	 * Creates a cipher; a trailing key size, as in "AES256", sets the size of generated
	 * keys.
	 */
	public static SymmetricCipher createCipher(String name) throws CipherException
	{
		String bits = name.replaceAll("^\\D+", "");
		SymmetricCipher cipher = PROVIDER.createSymmetric(name.substring(0, name.length() - bits.length()).toLowerCase());
		if (!bits.isEmpty()) {
			cipher.keyBits = Integer.parseInt(bits);
		}
		return cipher;
	}

	public static void setMode(SymmetricCipher cipher, int mode)
	{
		cipher.setMode(mode);
	}

	public static void setPadding(SymmetricCipher cipher, int padding)
	{
		cipher.setPadding(padding);
	}

	public static void setKey(SymmetricCipher cipher, byte[] key) throws CipherException
	{
		cipher.setKey(key);
	}

	public static void setIv(SymmetricCipher cipher, byte[] iv) throws CipherException
	{
		cipher.setIv(iv);
	}

	/**
	 * The value of the last finished hash (after doFinal).
	 */
	public static byte[] getDigest(HashAlgorithm hash)
	{
		return hash.getHash();
	}

	/**
	 * The digest length in bits.
	 */
	public static int getDigestLength(HashAlgorithm hash)
	{
		return hash.getHashSize();
	}
}
