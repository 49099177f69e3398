package SyviTra;

/**
 * The session key packet of a message to a key holder: a public-key encrypted session key packet
 * naming the recipient by key id (version 3) or fingerprint (version 6), with the symmetric
 * algorithm and session key it is to carry, and the IV length of the encrypted data that follows.
 */
class PacketWriter extends SecretKeyEncryptor
{
	private int ivLength;

	/** A random key of the symmetric algorithm's size. */
	public static byte[] createSessionKey(byte algorithm)
	{
		return Primitives.randomBytes(CryptoUtil.keySizeBits(algorithm) / 8);
	}

	public void setCipherAlgorithm(int algorithm)
	{
		cipherAlgorithm = algorithm;
	}

	/** The IV length of the encrypted data packet (0 for the key's default). */
	public void setIvLength(int length)
	{
		ivLength = length;
	}

	public void setSessionKey(byte[] key, int length)
	{
		sessionKey = ByteUtils.copy(key, 0, length);
	}
}
