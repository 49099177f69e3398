package SyviTra;

/**
 * Constants shared by the signers and digest callers.
 */
public class BaseSigner
{
	public static final byte[] EMPTY_BYTES = new byte[0];
	public static final String LINE_END = "\r\n";
	/** Ends the signature part before the closing boundary. */
	public static final String PART_END = "\r\n";
}
