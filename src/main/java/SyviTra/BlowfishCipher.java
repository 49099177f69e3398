package SyviTra;

/**
 * Blowfish, run by the platform.
 */
class BlowfishCipher extends PlatformSymmetricCipher
{
	public BlowfishCipher()
	{
		super("Blowfish", 64, new KeySizeRange(32, 448, 8));
	}
}
