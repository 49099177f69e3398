package SyviTra;

/**
 * Rewrites the expressions of a query bottom-up (ExpressionVisitor is another name of this
 * class): each FROM source goes through visitTable, each operand through rewrite, each select
 * item and each operand inside a condition or another expression through rewriteExpression, and
 * the WHERE and HAVING conditions, and the operands of AND, OR and NOT, through rewriteCondition.
 * Subclasses override the hooks they need and hand the rest to these defaults, which rebuild a node
 * only when a child changed.
 */
public abstract class ExpressionRewriter {
	/** The clause being rewritten: OFFSET while the LIMIT clause's offset is, else NONE. */
	protected QueryClause clause = QueryClause.NONE;
	/** The query being rewritten. */
	protected QueryNode scope;

	/**
	 * Rewrites the select list and conditions of the query and of its UNION parts in place, with the
	 * query current in QueryScope.
	 */
	public void rewrite(QueryNode query) throws Exception {
		QueryNode previous = QueryScope.enter(query);
		QueryNode outer = scope;
		scope = query;
		try {
			rewriteClauses(query);
		} finally {
			scope = outer;
			QueryScope.leave(previous);
		}
	}

	private void rewriteClauses(QueryNode query) throws Exception {
		ExpressionList<ColumnList2> refs = query.getTableReferences();
		boolean changed = false;
		for (int i = 0; i < refs.size(); i++) {
			ColumnList2 table = visitTable(refs.get(i));
			changed |= table != refs.get(i);
			refs.set(i, table);
		}
		if (changed) {
			query.setTableReferences(refs);
		}
		for (int i = 0; i < query.columns.size(); i++) {
			query.columns.set(i, rewriteExpression(query.columns.get(i)));
		}
		if (query.where != null) {
			Operand where = rewriteCondition(query.where.getCondition());
			// A condition rewritten away drops its clause.
			query.where = where == null ? null : new WhereClause(where);
		}
		if (query.having != null) {
			Operand having = rewriteCondition(query.having.getCondition());
			query.having = having == null ? null : new HavingClause(having);
		}
		if (query.limit != null && query.limit.getOffset() != null) {
			clause = QueryClause.OFFSET;
			try {
				// An offset rewritten away drops the OFFSET and keeps the LIMIT.
				Operand offset = rewrite(query.limit.getOffset());
				if (offset != query.limit.getOffset()) {
					query.limit = new LimitClause(query.limit.getLimit(), offset);
				}
			} finally {
				clause = QueryClause.NONE;
			}
		}
		for (UnionClause union : query.unions) {
			rewrite(union.getQuery());
		}
	}

	/**
	 * Rewrites a FROM source with the join chain that follows it; a new object replaces it.
	 */
	protected ColumnList2 visitTable(ColumnList2 table) throws Exception {
		return table;
	}

	protected Expression rewriteExpression(Expression item) throws Exception {
		Operand value = rewrite(item.getValue());
		return value == item.getValue() ? item : new Expression(value, item.getAlias());
	}

	protected Operand rewriteCondition(Operand condition) throws Exception {
		return rewriteOperand(condition);
	}

	/**
	 * An operand inside a condition or another expression goes through rewriteExpression too, as a
	 * select item does.
	 */
	private Operand rewriteOperand(Operand node) throws Exception {
		return rewriteExpression(new Expression(node, null)).getValue();
	}

	protected Operand rewrite(Operand node) throws Exception {
		if (node instanceof BinaryExpression) {
			BinaryExpression b = (BinaryExpression) node;
			boolean logical = b.getOperator() == LogicalOperator.And || b.getOperator() == LogicalOperator.Or;
			Operand left = logical ? rewriteCondition(b.getLeft()) : rewriteOperand(b.getLeft());
			Operand right = logical ? rewriteCondition(b.getRight()) : rewriteOperand(b.getRight());
			return left == b.getLeft() && right == b.getRight() ? node : new BinaryExpression(left, b.getOperator(), right);
		}
		if (node instanceof ComparisonExpression) {
			ComparisonExpression c = (ComparisonExpression) node;
			Operand left = rewriteOperand(c.getLeft());
			Operand right = rewriteOperand(c.getRight());
			return left == c.getLeft() && right == c.getRight() ? node : new ComparisonExpression(left, c.getOperator(), right);
		}
		if (node instanceof NotExpression) {
			Operand inner = rewriteCondition(((NotExpression) node).getOperand());
			return inner == ((NotExpression) node).getOperand() ? node : new NotExpression(inner);
		}
		if (node instanceof FunctionCall && ((FunctionCall) node).getArguments() != null) {
			ExpressionList<Operand> args = ((FunctionCall) node).getArguments();
			for (int i = 0; i < args.size(); i++) {
				args.set(i, rewriteOperand(args.get(i)));
			}
		}
		return node;
	}

	/**
	 * Called by an ExpressionWalker for each value a statement ties to a column of its table: the
	 * table, the value (named by the column) and the column's description, null when the table does
	 * not list it. A rewriter that only rewrites leaves it alone.
	 */
	public void visitColumn(VisitContext ctx, ColumnList2 table, Expression expr, TableInfo column) {
	}

	/**
	 * Called by an ExpressionWalker when the column of a value cannot be looked up; the walk stops
	 * with the error unless the visitor clears stopWalking[0].
	 */
	public void visitError(VisitContext ctx, ColumnList2 table, Expression expr, ConfigException ex, boolean[] stopWalking) {
	}
}
