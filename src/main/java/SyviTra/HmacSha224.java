package SyviTra;

/**
 * HMAC with SHA224, served by the platform.
 */
class HmacSha224 extends PlatformKeyedHash
{
	public HmacSha224() throws CipherException
	{
		super("HmacSHA224", null);
	}
}
