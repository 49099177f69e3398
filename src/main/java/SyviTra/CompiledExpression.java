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
	 * The type of the value the called function gives, sized by the session's type settings. A
	 * function whose type follows its arguments (-99, as MOD) is described as DECIMAL, which every
	 * number converts to.
	 */
	public TypeInfo resolveType(DatabaseContext context) throws Exception {
		ScalarFunction function = resolveFunction(null);
		if (!(function instanceof SqlFunction)) {
			throw new EvaluationException("Unknown function " + (expression instanceof FunctionCall ? ((FunctionCall) expression).getName() : String.valueOf(expression)) + ".");
		}
		int sqlType = ((SqlFunction) function).getSqlType();
		if (sqlType == -99) {
			sqlType = java.sql.Types.DECIMAL;
		}
		int[] size = TypeSizeCalculator.calculate(context.getSession(), sqlType, null, null, null, false);
		return new TypeInfo(sqlType, size[0], size[1], size[2]);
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
