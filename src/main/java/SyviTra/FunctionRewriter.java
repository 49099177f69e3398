package SyviTra;

/**
 * A rule that rewrites a function call of the SQL tree before it is sent to the server.
 */
public interface FunctionRewriter {
	boolean isApplicable(Operand node);

	/**
	 * The node to send in place of the given one, which isApplicable has accepted.
	 */
	Operand rewrite(Operand node) throws Exception;
}
