package SyviTra;

/**
 * Rewrites the expressions of a query bottom-up (ExpressionVisitor is another name of this
 * class): each FROM source goes through visitTable, each operand through rewrite, each select,
 * GROUP BY and ORDER BY item and each operand inside a condition or another expression through
 * rewriteExpression, and the WHERE, HAVING, JOIN ON and searched CASE WHEN conditions, and the
 * operands of AND, OR and NOT, through rewriteCondition; nested queries (in FROM or as operands)
 * are rewritten as the query is. Subclasses override the hooks they need and hand the rest to these
 * defaults, which rebuild a node only when a child changed.
 */
public abstract class ExpressionRewriter {
	/** The clause being rewritten: OFFSET while the LIMIT clause's offset is, else NONE. */
	protected QueryClause clause = QueryClause.NONE;
	/** The query being rewritten. */
	protected QueryNode scope;

	/**
	 * Rewrites every clause of the query and of its UNION parts in place, with the query current in
	 * QueryScope.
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
		ExpressionList<TableReference> refs = query.getTableReferences();
		boolean changed = false;
		for (int i = 0; i < refs.size(); i++) {
			TableReference table = visitTable(refs.get(i));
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
		for (int i = 0; query.groupBy != null && i < query.groupBy.getItems().size(); i++) {
			query.groupBy.getItems().set(i, rewriteOperand(query.groupBy.getItems().get(i)));
		}
		for (int i = 0; query.orderBy != null && i < query.orderBy.getItems().size(); i++) {
			SortItem item = query.orderBy.getItems().get(i);
			Operand value = rewriteOperand(item.getValue());
			if (value != item.getValue()) {
				SortItem sort = new SortItem(value, item.isDescending());
				sort.setNullsFirst(item.getNullsFirst());
				query.orderBy.getItems().set(i, sort);
			}
		}
		if (query.from != null) {
			for (TableReference table : query.from.getTables()) {
				if (table.getQuery() != null) {
					rewrite(table.getQuery());
				}
			}
			ExpressionList<JoinClause> joins = query.from.getJoins();
			for (int i = 0; i < joins.size(); i++) {
				JoinClause join = joins.get(i);
				if (join.getTable().getQuery() != null) {
					rewrite(join.getTable().getQuery());
				}
				Operand on = join.getCondition() == null ? null : keptCondition(join.getCondition());
				if (on != join.getCondition()) {
					joins.set(i, new JoinClause(join.getType(), join.getTable(), on, join.getUsing()));
				}
			}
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
	protected TableReference visitTable(TableReference table) throws Exception {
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
	 * A condition that cannot be dropped (JOIN ON, CASE WHEN) stays as it was when it is rewritten
	 * away.
	 */
	private Operand keptCondition(Operand condition) throws Exception {
		Operand rewritten = rewriteCondition(condition);
		return rewritten == null ? condition : rewritten;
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
		if (node instanceof CaseExpression) {
			CaseExpression c = (CaseExpression) node;
			for (Operand[] when : c.getWhens()) {
				when[0] = c.getSubject() == null ? keptCondition(when[0]) : rewriteOperand(when[0]);
				when[1] = rewriteOperand(when[1]);
			}
			Operand subject = c.getSubject() == null ? null : rewriteOperand(c.getSubject());
			Operand otherwise = c.getElseValue() == null ? null : rewriteOperand(c.getElseValue());
			return subject == c.getSubject() && otherwise == c.getElseValue() ? node : new CaseExpression(subject, c.getWhens(), otherwise);
		}
		if (node instanceof SubqueryExpression) {
			rewrite(((SubqueryExpression) node).getQuery());
		}
		return node;
	}

	/**
	 * Called by an ExpressionWalker for each value a statement ties to a column of its table: the
	 * table, the value (named by the column) and the column's description, null when the table does
	 * not list it. A rewriter that only rewrites leaves it alone.
	 */
	public void visitColumn(VisitContext ctx, TableReference table, Expression expr, TableInfo column) {
	}

	/**
	 * Called by an ExpressionWalker when the column of a value cannot be looked up; the walk stops
	 * with the error unless the visitor clears stopWalking[0].
	 */
	public void visitError(VisitContext ctx, TableReference table, Expression expr, ConfigException ex, boolean[] stopWalking) {
	}
}
