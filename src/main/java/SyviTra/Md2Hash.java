package SyviTra;

/**
 * MD2, served by the platform.
 */
class Md2Hash extends PlatformHash
{
	public Md2Hash() throws CipherException
	{
		super("MD2", null);
	}
}
