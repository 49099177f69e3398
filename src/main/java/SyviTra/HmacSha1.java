package SyviTra;

/**
 * HMAC with SHA1, served by the platform.
 */
class HmacSha1 extends PlatformKeyedHash
{
	public HmacSha1() throws CipherException
	{
		super("HmacSHA1", null);
	}
}
