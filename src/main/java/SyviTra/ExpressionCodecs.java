package SyviTra;

/**
 * The expression codecs; DEFAULT compiles an expression as it stands.
 */
public final class ExpressionCodecs {
	public static final ExpressionCodec DEFAULT = CompiledExpression::new;

	private ExpressionCodecs() {
	}
}
