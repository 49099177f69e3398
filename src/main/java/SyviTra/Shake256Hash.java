package SyviTra;

/**
 * SHAKE256 with 512 bits of output (Bouncy Castle), served by the platform.
 */
class Shake256Hash extends PlatformHash
{
	public Shake256Hash() throws CipherException
	{
		super("SHAKE256-512", null);
	}
}
