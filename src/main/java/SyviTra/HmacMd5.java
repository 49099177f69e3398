package SyviTra;

/**
 * HMAC with MD5, served by the platform.
 */
class HmacMd5 extends PlatformKeyedHash
{
	public HmacMd5() throws CipherException
	{
		super("HmacMD5", null);
	}
}
