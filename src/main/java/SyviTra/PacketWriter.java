package SyviTra;

/**
 * The session key packet of a message to a secret key holder: a symmetric-key encrypted session
 * key packet (RFC 4880 5.3, tag 3) naming the key by id (version 3) or fingerprint (version 6),
 * with the key and symmetric algorithms, the IV length and the session key it carries.
 */
class PacketWriter extends ChecksumReader
{
	private int version = 3;
	private int cipherAlgorithm;
	private int keyAlgorithm;
	private int ivLength;
	private byte[] keyRef = BaseKey.EMPTY;
	private byte[] sessionKey = BaseKey.EMPTY;

	public PacketWriter()
	{
		init(3, true);
	}

	@Override
	protected void writeContent(GrowableBuffer buf) throws ParseException
	{
		writeNumber(buf, version, 1);
		writeNumber(buf, cipherAlgorithm, 1);
		writeNumber(buf, keyAlgorithm, 1);
		writeNumber(buf, ivLength, 1);
		writeNumber(buf, keyRef.length, 1);
		buf.append(keyRef);
		buf.append(sessionKey);
	}

	/** A random key of the symmetric algorithm's size. */
	public static byte[] createSessionKey(byte algorithm)
	{
		return Primitives.randomBytes(CryptoUtil.keySizeBits(algorithm) / 8);
	}

	public void setVersion(int version)
	{
		markModified();
		this.version = version;
	}

	public void setCipherAlgorithm(int algorithm)
	{
		markModified();
		cipherAlgorithm = algorithm;
	}

	public void setKeyAlgorithm(int algorithm)
	{
		markModified();
		keyAlgorithm = algorithm;
	}

	public void setIvLength(int length)
	{
		markModified();
		ivLength = length;
	}

	public void setKeyId(byte[] id, int length)
	{
		markModified();
		keyRef = ByteUtils.copy(id, 0, length);
	}

	public void setFingerprint(byte[] fingerprint, int length)
	{
		setKeyId(fingerprint, length);
	}

	public void setSessionKey(byte[] key, int length)
	{
		markModified();
		sessionKey = ByteUtils.copy(key, 0, length);
	}
}
