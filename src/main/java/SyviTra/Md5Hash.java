package SyviTra;

/**
 * MD5, served by the platform.
 */
class Md5Hash extends PlatformHash
{
	public Md5Hash() throws CipherException
	{
		super("MD5", null);
	}
}
