package SyviTra;

/**
 * An expression made ready for evaluation on the client: a literal is its value, and a function
 * call is the client-side function of its name applied to its evaluated arguments.
 */
public final class CompiledExpression {
	private final Operand expression;

	CompiledExpression(Operand expression) {
		this.expression = expression;
	}

	/**
	 * The client-side function the expression calls, or null when it is no call of one.
	 */
	public ScalarFunction resolveFunction(EvalContext context) {
		return expression instanceof FunctionCall ? SqlFunction.forName(((FunctionCall) expression).getName()) : null;
	}

	/**
	 * Evaluates the expression; the row is unused, as only literals and calls on them evaluate.
	 */
	public Object evaluate(EvalContext context, Object row) throws Exception {
		return evaluate(expression, context);
	}

	private static Object evaluate(Operand node, EvalContext context) throws Exception {
		if (node instanceof ConstantNode) {
			ConstantNode literal = (ConstantNode) node;
			if (literal.getValueType() == ValueType.NULL) {
				return null;
			}
			if (literal.getValueType() == ValueType.NUMBER) {
				java.math.BigDecimal number = new java.math.BigDecimal(literal.getValue());
				try {
					return Integer.valueOf(number.intValueExact());
				} catch (ArithmeticException e) {
					return number;
				}
			}
			return literal.getValue();
		}
		if (node instanceof FunctionCall) {
			ScalarFunction function = SqlFunction.forName(((FunctionCall) node).getName());
			if (function == null) {
				throw new EvaluationException("Unknown function " + ((FunctionCall) node).getName() + ".");
			}
			ExpressionList<Operand> args = ((FunctionCall) node).getArguments();
			Object[] values = new Object[args == null ? 0 : args.size()];
			for (int i = 0; i < values.length; i++) {
				values[i] = evaluate(args.get(i), context);
			}
			return function.invoke(context, values);
		}
		throw new EvaluationException("Cannot evaluate " + node + " on the client.");
	}
}
