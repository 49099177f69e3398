package SyviTra;

/**
 * Shared constant values.
 */
class Constants {
	public static final byte[] EMPTY_BYTES = new byte[0];
	public static final byte[] DEFAULT_BYTES = EMPTY_BYTES;
	/** DES is deprecated: its ciphers refuse to run unless this is set. */
	public static boolean DES_ALLOWED = false;
	/** FIPS mode: algorithms that are not FIPS compliant (ElGamal, AES OCB) are refused. */
	public static boolean fipsMode = false;
	/** The certificate data reported for a signer whose certificate was not found: none. */
	public static final byte[] NULL_DIGEST = EMPTY_BYTES;
	public static final byte[] HEADER_END = { 13, 10, 13, 10 };
	public static final byte[] LINE_BREAK = { 13, 10 };
	public static final byte[] BARE_LINE_BREAK = { 10 };
}
