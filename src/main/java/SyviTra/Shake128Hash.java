package SyviTra;

/**
 * SHAKE128 with 256 bits of output (Bouncy Castle), served by the platform.
 */
class Shake128Hash extends PlatformHash
{
	public Shake128Hash() throws CipherException
	{
		super("SHAKE128-256", null);
	}
}
