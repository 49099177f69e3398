package SyviTra;

/**
 * Constants shared by the signers and digest callers.
 */
public class BaseSigner
{
	public static final byte[] EMPTY_BYTES = new byte[0];
}
