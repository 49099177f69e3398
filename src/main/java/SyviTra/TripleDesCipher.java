package SyviTra;

/**
 * Triple DES (two- or three-key), run by the platform.
 */
class TripleDesCipher extends PlatformSymmetricCipher
{
	public TripleDesCipher()
	{
		super("DESede", 64, new KeySizeRange(128, 192, 64));
	}
}
