package SyviTra;

/**
 * Shared constant values.
 */
class Constants {
	public static final byte[] EMPTY_BYTES = new byte[0];
	public static final byte[] DEFAULT_BYTES = EMPTY_BYTES;
	/** DES is deprecated: its ciphers refuse to run unless this is set. */
	public static boolean DES_ALLOWED = false;
}
