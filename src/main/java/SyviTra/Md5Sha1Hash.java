package SyviTra;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The 36-byte MD5 || SHA-1 digest pair (as TLS 1.0 signs), from the platform's two digests.
 */
class Md5Sha1Hash extends HashAlgorithm
{
	private final MessageDigest md5;
	private final MessageDigest sha1;

	public Md5Sha1Hash() throws CipherException
	{
		try {
			md5 = MessageDigest.getInstance("MD5");
			sha1 = MessageDigest.getInstance("SHA-1");
		}
		catch (NoSuchAlgorithmException e) {
			throw new CipherException(e.getMessage());
		}
		hashSizeBits = 288;
	}

	@Override
	public void reset()
	{
		md5.reset();
		sha1.reset();
	}

	@Override
	protected void update(byte[] data, int offset, int length)
	{
		md5.update(data, offset, length);
		sha1.update(data, offset, length);
	}

	@Override
	protected byte[] digest()
	{
		hashValue = new byte[36];
		System.arraycopy(md5.digest(), 0, hashValue, 0, 16);
		System.arraycopy(sha1.digest(), 0, hashValue, 16, 20);
		return hashValue;
	}
}
