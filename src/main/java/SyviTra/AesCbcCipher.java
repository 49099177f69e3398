package SyviTra;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The hash and HMAC engine behind Digest and the CBC-HS MAC of JweContentCipher. Algorithm ids are
 * Digest's (SHA1 = 0 to SHA512_256 = 22); the HMAC ids (10 to 16) are keyed by setKey. Input is
 * hashed as it comes (computeHash without finish, updateText, update(InputStream)) and the value
 * is produced by finish; the next input after a finished hash starts a new one. With the engine
 * enabled, getHashValue gives the value as hex text.
 */
class AesCbcCipher
{
	private static final String[] NAMES = {"sha1", "sha224", "sha256", "sha384", "sha512", "md2", "md4", "md5",
		"ripemd160", "md5sha1", "hmacmd5", "hmacsha1", "hmacsha224", "hmacsha256", "hmacsha384", "hmacsha512",
		"hmacripemd160", "sha3-224", "sha3-256", "sha3-384", "sha3-512", "sha-512/224", "sha-512/256"};

	/** While set, changing the algorithm or key does not drop a running hash. */
	boolean initializing;
	private final Hash owner;
	private int algorithmId = Digest.SHA256;
	private boolean enabled;
	private boolean finished = true;
	private byte[] key = BaseSigner.EMPTY_BYTES;
	private byte[] iv = BaseSigner.EMPTY_BYTES;
	private byte[] hashValue = BaseSigner.EMPTY_BYTES;
	private HashAlgorithm engine;

	public AesCbcCipher(Hash owner, Object tag)
	{
		this.owner = owner;
	}

	public int getAlgorithmId()
	{
		return algorithmId;
	}

	public void setAlgorithmId(int value)
	{
		if (value < 0 || value >= NAMES.length)
			throw new ParseException("The Enum value '" + value + "' is invalid.");
		algorithmId = value;
		restart();
	}

	public void setEnabled(boolean value)
	{
		enabled = value;
	}

	public boolean isFinished()
	{
		return finished;
	}

	public void setFinished(boolean value)
	{
		finished = value;
	}

	public String getCharset()
	{
		return "UTF-8";
	}

	public void setKey(byte[] value)
	{
		key = value == null ? BaseSigner.EMPTY_BYTES : value;
		restart();
	}

	public byte[] getIv()
	{
		return iv;
	}

	public void setIv(byte[] value)
	{
		iv = value == null ? BaseSigner.EMPTY_BYTES : value;
	}

	/** The last value, as hex text bytes when enabled. */
	public byte[] getHashValue()
	{
		return enabled ? getHashString().getBytes(StandardCharsets.US_ASCII) : hashValue.clone();
	}

	public String getHashString()
	{
		return ByteUtils.toHexString(hashValue);
	}

	/** The last value as raw bytes. */
	public byte[] getBuffer()
	{
		return hashValue.clone();
	}

	public void updateText(String value)
	{
		computeHash(ByteUtils.toBytes(value, getCharset()), false);
	}

	public String hashString(String data)
	{
		reset();
		computeHash(ByteUtils.toBytes(data, getCharset()), true);
		return getHashString();
	}

	/**
	 * Hashes data; with finish the value is produced and returned, else null. An empty input
	 * without finish starts nothing.
	 */
	public byte[] computeHash(byte[] data, boolean finish)
	{
		if (finished) {
			if (data.length == 0 && !finish)
				return null;
			start();
		}
		engine.update(data, 0, data.length, null, 0);
		if (!finish)
			return null;
		finish();
		return getHashValue();
	}

	public void update(InputStream stream)
	{
		byte[] block = new byte[8192];
		long total = 0;
		try {
			for (int n; (n = stream.read(block)) > 0; ) {
				computeHash(n == block.length ? block : ByteUtils.copy(block, 0, n), false);
				total += n;
				if (owner != null)
					owner.onProgress(total, (int)(total * 100 / (total + stream.available())));
			}
		}
		catch (IOException e) {
			throw new ParseException(e, "Error reading the input: " + e.getMessage());
		}
	}

	/** Produces the value of the running hash (of nothing when none runs). */
	public void finish()
	{
		if (finished)
			start();
		engine.doFinal(BaseSigner.EMPTY_BYTES, 0, 0);
		hashValue = engine.getHash();
		finished = true;
	}

	public void reset()
	{
		hashValue = BaseSigner.EMPTY_BYTES;
		finished = true;
		engine = null;
	}

	public void dispose()
	{
		java.util.Arrays.fill(key, (byte)0);
		key = BaseSigner.EMPTY_BYTES;
		reset();
	}

	private void restart()
	{
		if (!initializing) {
			finished = true;
			engine = null;
		}
	}

	private void start()
	{
		try {
			DefaultCryptoProvider provider = new DefaultCryptoProvider();
			if (algorithmId >= Digest.HMACMD5 && algorithmId <= Digest.HMACRIPEMD160) {
				KeyedHashAlgorithm mac = provider.createKeyedHash(NAMES[algorithmId]);
				mac.setKey(key);
				engine = mac;
			}
			else
				engine = provider.createHash(NAMES[algorithmId]);
		}
		catch (CipherException e) {
			throw new ParseException(e, e.getMessage());
		}
		finished = false;
	}
}
