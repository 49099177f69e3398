package SyviTra;

/**
 * Turns an expression of the SQL tree into a form that can be evaluated on the client.
 */
public interface ExpressionCodec {
	CompiledExpression compile(Operand expression) throws Exception;
}
