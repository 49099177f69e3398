package SyviTra;

/**
 * Writes IS [NOT] DISTINCT FROM out in plain comparisons, for servers that lack it:
 * a IS DISTINCT FROM b becomes (a <> b OR a IS NULL OR b IS NULL) AND NOT (a IS NULL AND b IS NULL),
 * which is never unknown, and IS NOT DISTINCT FROM its negation. Works on queries, on the values
 * and WHERE of an UPDATE, on the WHERE of a DELETE and on the query of an INSERT.
 */
final class ExprRewriter implements BinaryExprOperation {
	void rewrite(Sql sql) {
		rewrite(sql.getNode());
	}

	private void rewrite(Command node) {
		if (node instanceof QueryNode) {
			OperandTreeRewriter.rewrite((QueryNode) node, this);
		} else if (node instanceof InsertNode && ((InsertNode) node).query != null) {
			rewrite(((InsertNode) node).query);
		} else if (node instanceof UpdateNode) {
			UpdateNode update = (UpdateNode) node;
			ExpressionList<Assignment> assignments = update.update.getAssignments();
			for (int i = 0; i < assignments.size(); i++) {
				Assignment a = assignments.get(i);
				assignments.set(i, new Assignment(a.getColumn(), OperandTreeRewriter.rewrite(a.getValue(), null, this)));
			}
			if (update.where != null) {
				update.where = new WhereClause(OperandTreeRewriter.rewrite(update.where.getCondition(), null, this));
			}
		} else if (node instanceof DeleteNode && ((DeleteNode) node).where != null) {
			((DeleteNode) node).where = new WhereClause(OperandTreeRewriter.rewrite(((DeleteNode) node).where.getCondition(), null, this));
		}
	}

	@Override
	public boolean matches(Operand node, Operand parent) {
		return node instanceof ComparisonExpression && (((ComparisonExpression) node).getOperator() == ComparisonOperator.DISTINCT_FROM
				|| ((ComparisonExpression) node).getOperator() == ComparisonOperator.NOT_DISTINCT_FROM);
	}

	@Override
	public Operand combine(Operand node, Operand parent) {
		ComparisonExpression c = (ComparisonExpression) node;
		// The operands are rewritten first, since they may hold comparisons of their own.
		Operand a = OperandTreeRewriter.rewrite(c.getLeft(), node, this);
		Operand b = OperandTreeRewriter.rewrite(c.getRight(), node, this);
		Operand differ = new BinaryExpression(new BinaryExpression(new ComparisonExpression(a, ComparisonOperator.NOT_EQUAL, b),
				LogicalOperator.Or, isNull(a)), LogicalOperator.Or, isNull(b));
		Operand distinct = new BinaryExpression(differ, LogicalOperator.And,
				new NotExpression(new BinaryExpression(isNull(a), LogicalOperator.And, isNull(b))));
		return c.getOperator() == ComparisonOperator.DISTINCT_FROM ? distinct : new NotExpression(distinct);
	}

	private static Operand isNull(Operand o) {
		return new ComparisonExpression((Operand) o.clone(), ComparisonOperator.IS, new ConstantNode(ValueType.NULL, "NULL"));
	}
}
