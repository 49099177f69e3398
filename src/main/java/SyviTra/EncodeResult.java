package SyviTra;

/**
 * What Codec.encodeInto wrote: the bytes (without terminator), the characters consumed, and
 * whether the string did not fully fit.
 */
public class EncodeResult {
	public final int bytes;
	public final int chars;
	public final boolean overflow;

	public EncodeResult(int bytes, int chars, boolean overflow) {
		this.bytes = bytes;
		this.chars = chars;
		this.overflow = overflow;
	}
}
