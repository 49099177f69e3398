package SyviTra;

/**
 * Base of the two-part values (TypedPair, ByteCodec): holds the two parts as given and the kind
 * code that the subclass passes.
 */
public class ByteCodecBase {
	protected final Object first;
	protected final Object second;
	protected final int kind;

	public ByteCodecBase(Object first, Object second, int kind) {
		this.first = first;
		this.second = second;
		this.kind = kind;
	}
}
