package SyviTra;

/**
 * BLAKE2s-256 (Bouncy Castle), served by the platform.
 */
class Blake2sHash extends PlatformHash
{
	public Blake2sHash() throws CipherException
	{
		super("BLAKE2S-256", null);
	}
}
