package SyviTra;

/**
 * HMAC with SHA256, served by the platform.
 */
class HmacSha256 extends PlatformKeyedHash
{
	public HmacSha256() throws CipherException
	{
		super("HmacSHA256", null);
	}
}
