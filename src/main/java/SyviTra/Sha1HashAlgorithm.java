package SyviTra;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1, served by the platform (every Java runtime has it).
 */
class Sha1HashAlgorithm extends PlatformHash
{
	public Sha1HashAlgorithm()
	{
		super(sha1());
	}

	private static MessageDigest sha1()
	{
		try {
			return MessageDigest.getInstance("SHA-1");
		}
		catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
