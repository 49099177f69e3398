package SyviTra;

/**
 * Builds join chains of table references (see TableReference.getJoin).
 */
final class JoinBuilder {
	private JoinBuilder() {
	}

	/**
	 * Joins the right table to the end of the left chain; the tables of the chain are copied.
	 */
	static TableReference create(TableReference left, TableReference right, JoinType type, ExpressionList<String> using, Operand condition) {
		JoinClause j = left.getJoin();
		if (j == null) {
			return left.withJoin(new JoinClause(type, right, condition, using));
		}
		return left.withJoin(new JoinClause(j.getType(), create(j.getTable(), right, type, using, condition), j.getCondition(), j.getUsing()));
	}

	/**
	 * The chain with the given link (found by identity) replaced; the tables before it are copied.
	 */
	static TableReference replace(TableReference chain, JoinClause link, JoinClause replacement) {
		JoinClause j = chain.getJoin();
		if (j == null) {
			return chain;
		}
		if (j == link) {
			return chain.withJoin(replacement);
		}
		return chain.withJoin(new JoinClause(j.getType(), replace(j.getTable(), link, replacement), j.getCondition(), j.getUsing()));
	}

	/**
	 * Whether the condition is one comparison of two columns, the form that joins two tables.
	 */
	static boolean isJoinPredicate(Operand condition) {
		return condition instanceof ComparisonExpression && ((ComparisonExpression) condition).getLeft() instanceof ColumnNode
				&& ((ComparisonExpression) condition).getRight() instanceof ColumnNode;
	}
}
