package SyviTra;

/**
 * Helpers over the operands of a parsed statement.
 */
final class ExpressionUtils {
	private ExpressionUtils() {
	}

	/**
	 * The operand as a parameter marker, or null when it is none.
	 */
	static ParameterNode asParameterMarker(Operand operand) {
		return operand instanceof ParameterNode ? (ParameterNode) operand : null;
	}
}
