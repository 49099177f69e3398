package SyviTra;

/**
 * Tells whether a statement is a query whose WHERE tests a subquery with EXISTS or IN, which the
 * semi/anti join rewrites work on.
 */
final class Predicate {
	private boolean found;

	void visit(Command node) {
		found = node instanceof QueryNode && ((QueryNode) node).where != null && tests(((QueryNode) node).where.getCondition());
	}

	boolean matches() {
		return found;
	}

	private static boolean tests(Operand node) {
		if (node instanceof BinaryExpression && ((BinaryExpression) node).getOperator() == LogicalOperator.And) {
			return tests(((BinaryExpression) node).getLeft()) || tests(((BinaryExpression) node).getRight());
		}
		if (node instanceof NotExpression) {
			return tests(((NotExpression) node).getOperand());
		}
		return FilterOperator.existsQuery(node) != null || node instanceof ComparisonExpression
				&& ((ComparisonExpression) node).getRight() instanceof SubqueryExpression;
	}
}
