package SyviTra;

/**
 * Base of the rewriters of one function name: it applies to calls of that name and, unless a
 * subclass says otherwise, keeps the call unchanged.
 */
public abstract class FunctionTranslator implements FunctionRewriter {
	protected String name;

	@Override
	public boolean isApplicable(Operand node) {
		return isFunctionNamed(name, node);
	}

	@Override
	public Operand rewrite(Operand node) throws Exception {
		return node;
	}

	protected static boolean isFunctionNamed(String functionName, Operand node) {
		return node instanceof FunctionCall && StringUtils.equalsIgnoreCase(functionName, ((FunctionCall) node).getName());
	}

	/**
	 * A call of the named function with the given arguments and the original's DISTINCT.
	 */
	protected static FunctionCall rewriteFunction(String functionName, ExpressionList<Operand> args, FunctionCall original) {
		return new FunctionCall(functionName, original.isDistinct(), args);
	}
}
