package SyviTra;

/**
 * HMAC with SHA384, served by the platform.
 */
class HmacSha384 extends PlatformKeyedHash
{
	public HmacSha384() throws CipherException
	{
		super("HmacSHA384", null);
	}
}
