package SyviTra;

/**
 * BLAKE2b-512 (Bouncy Castle), served by the platform.
 */
class Blake2bHash extends PlatformHash
{
	public Blake2bHash() throws CipherException
	{
		super("BLAKE2B-512", null);
	}
}
