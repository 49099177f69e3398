package SyviTra;

/**
 * HMAC with SHA512, served by the platform.
 */
class HmacSha512 extends PlatformKeyedHash
{
	public HmacSha512() throws CipherException
	{
		super("HmacSHA512", null);
	}
}
