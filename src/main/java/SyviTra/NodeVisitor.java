package SyviTra;

/**
 * A visitor that a query's accept walks over its parts: the statement, the table references of its
 * FROM (each with its join chain) and every operand of its clauses, outer before inner. The
 * queries of subqueries are not entered: a visitor enters them itself.
 */
interface NodeVisitor extends SettingVisitor {
	void visit(TableReference table) throws Exception;

	void visit(Command command) throws Exception;

	void visit(Operand expression) throws Exception;

	/**
	 * Visits the operand and the operands it is made of.
	 */
	static void walk(Operand node, NodeVisitor visitor) throws Exception {
		if (node == null) {
			return;
		}
		visitor.visit(node);
		if (node instanceof BinaryExpression) {
			walk(((BinaryExpression) node).getLeft(), visitor);
			walk(((BinaryExpression) node).getRight(), visitor);
		} else if (node instanceof ComparisonExpression) {
			walk(((ComparisonExpression) node).getLeft(), visitor);
			walk(((ComparisonExpression) node).getRight(), visitor);
		} else if (node instanceof NotExpression) {
			walk(((NotExpression) node).getOperand(), visitor);
		} else if (node instanceof OperandWrapper) {
			walk(((OperandWrapper) node).getOperand(), visitor);
		} else if (node instanceof FunctionCall && ((FunctionCall) node).getArguments() != null) {
			for (Operand arg : ((FunctionCall) node).getArguments()) {
				walk(arg, visitor);
			}
		} else if (node instanceof CaseExpression) {
			walk(((CaseExpression) node).getSubject(), visitor);
			for (Operand[] when : ((CaseExpression) node).getWhens()) {
				for (Operand part : when) {
					walk(part, visitor);
				}
			}
			walk(((CaseExpression) node).getElseValue(), visitor);
		}
	}
}
