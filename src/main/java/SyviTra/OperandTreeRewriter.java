package SyviTra;

/**
 * Rewrites an operand tree top-down with an operation: a node the operation matches (given its
 * parent) is replaced by what the operation combines from it, and other nodes are rebuilt from
 * their rewritten children. An unchanged tree is returned as the same object.
 */
final class OperandTreeRewriter {
	private OperandTreeRewriter() {
	}

	static Operand rewrite(Operand node, Operand parent, BinaryExprOperation operation) {
		if (node == null) {
			return null;
		}
		if (operation.matches(node, parent)) {
			return operation.combine(node, parent);
		}
		if (node instanceof BinaryExpression) {
			BinaryExpression b = (BinaryExpression) node;
			Operand left = rewrite(b.getLeft(), node, operation);
			Operand right = rewrite(b.getRight(), node, operation);
			return left == b.getLeft() && right == b.getRight() ? node : new BinaryExpression(left, b.getOperator(), right);
		}
		if (node instanceof ComparisonExpression) {
			ComparisonExpression c = (ComparisonExpression) node;
			Operand left = rewrite(c.getLeft(), node, operation);
			Operand right = rewrite(c.getRight(), node, operation);
			return left == c.getLeft() && right == c.getRight() ? node : new ComparisonExpression(left, c.getOperator(), right);
		}
		if (node instanceof OperandWrapper) {
			OperandWrapper w = (OperandWrapper) node;
			Operand inner = rewrite(w.getOperand(), node, operation);
			return inner == w.getOperand() ? node : new OperandWrapper(inner, w.getAlias());
		}
		if (node instanceof NotExpression) {
			Operand inner = rewrite(((NotExpression) node).getOperand(), node, operation);
			return inner == ((NotExpression) node).getOperand() ? node : new NotExpression(inner);
		}
		if (node instanceof FunctionCall && ((FunctionCall) node).getArguments() != null) {
			ExpressionList<Operand> args = ((FunctionCall) node).getArguments();
			for (int i = 0; i < args.size(); i++) {
				args.set(i, rewrite(args.get(i), node, operation));
			}
		}
		return node;
	}

	/**
	 * Rewrites the select list and the WHERE, GROUP BY, HAVING and ORDER BY operands of a query in
	 * place.
	 */
	static void rewrite(QueryNode query, BinaryExprOperation operation) {
		for (int i = 0; i < query.columns.size(); i++) {
			Expression item = query.columns.get(i);
			Operand value = rewrite(new OperandWrapper(item.getValue(), item.getAlias()), null, operation);
			if (value instanceof OperandWrapper) {
				value = ((OperandWrapper) value).getOperand();
			}
			if (value != item.getValue()) {
				query.columns.set(i, new Expression(value, item.getAlias()));
			}
		}
		if (query.where != null) {
			query.where = new WhereClause(rewrite(query.where.getCondition(), null, operation));
		}
		if (query.groupBy != null) {
			ExpressionList<Operand> items = query.groupBy.getItems();
			for (int i = 0; i < items.size(); i++) {
				items.set(i, rewrite(items.get(i), null, operation));
			}
		}
		if (query.having != null) {
			query.having = new HavingClause(rewrite(query.having.getCondition(), null, operation));
		}
		if (query.orderBy != null) {
			ExpressionList<SortItem> items = query.orderBy.getItems();
			for (int i = 0; i < items.size(); i++) {
				SortItem item = items.get(i);
				Operand value = rewrite(item.getValue(), null, operation);
				if (value != item.getValue()) {
					SortItem copy = new SortItem(value, item.isDescending());
					copy.setNullsFirst(item.getNullsFirst());
					items.set(i, copy);
				}
			}
		}
	}

	/**
	 * Whether the name is that of a WITH query of the statement being rewritten: such a table is
	 * not in the catalog, so its columns are not looked up there.
	 */
	static boolean isExcluded(String name, ExecutionContext state) {
		if (name != null && state != null && state.getNode() instanceof QueryNode) {
			for (TableReference with : ((QueryNode) state.getNode()).with) {
				if (name.equalsIgnoreCase(with.getAlias())) {
					return true;
				}
			}
		}
		return false;
	}
}
