package SyviTra;

/**
 * Turns an OR chain whose every branch compares the same operand with = or IN into one IN list:
 * a = 1 OR a = 2 OR a IN (3, 4) becomes a IN (1, 2, 3, 4). Other conditions are kept as they are.
 */
final class InClauseTransformer implements BinaryExprOperation {
	void transform(Sql sql) {
		if (sql.getNode() instanceof QueryNode) {
			OperandTreeRewriter.rewrite((QueryNode) sql.getNode(), this);
		}
	}

	@Override
	public boolean matches(Operand node, Operand parent) {
		return node instanceof BinaryExpression && ((BinaryExpression) node).getOperator() == LogicalOperator.Or
				&& collect(node, null, new ExpressionList<Operand>()) != null;
	}

	@Override
	public Operand combine(Operand node, Operand parent) {
		ExpressionList<Operand> values = new ExpressionList<Operand>();
		Operand subject = collect(node, null, values);
		return new ComparisonExpression(subject, ComparisonOperator.IN, new FunctionCall("", false, values));
	}

	/**
	 * Gathers the values of the chain and returns the operand they are compared with, or null when
	 * a branch is not such a comparison or compares another operand.
	 */
	private static Operand collect(Operand node, Operand subject, ExpressionList<Operand> values) {
		if (node instanceof BinaryExpression && ((BinaryExpression) node).getOperator() == LogicalOperator.Or) {
			subject = collect(((BinaryExpression) node).getLeft(), subject, values);
			return subject == null ? null : collect(((BinaryExpression) node).getRight(), subject, values);
		}
		if (!(node instanceof ComparisonExpression)) {
			return null;
		}
		ComparisonExpression c = (ComparisonExpression) node;
		if (subject != null && !subject.toString().equals(c.getLeft().toString())) {
			return null;
		}
		if (c.getOperator() == ComparisonOperator.EQUAL && isValue(c.getRight())) {
			values.add(c.getRight());
		} else if (c.getOperator() == ComparisonOperator.IN && c.getRight() instanceof FunctionCall
				&& "".equals(((FunctionCall) c.getRight()).getName())) {
			values.addAll(((FunctionCall) c.getRight()).getArguments());
		} else {
			return null;
		}
		return c.getLeft();
	}

	private static boolean isValue(Operand o) {
		return o instanceof ConstantNode || o instanceof ParameterNode;
	}
}
