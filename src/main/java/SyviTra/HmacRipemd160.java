package SyviTra;

/**
 * HMAC-RIPEMD-160 (Bouncy Castle), served by the platform.
 */
class HmacRipemd160 extends PlatformKeyedHash
{
	public HmacRipemd160() throws CipherException
	{
		super("HmacRIPEMD160", null);
	}
}
