package SyviTra;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a query as a sub-expression of another so that its WHERE may use the aliases of its select
 * list: SELECT a + 1 AS x FROM t WHERE x > 2 AND b = 3 becomes
 * SELECT x FROM (SELECT a + 1 AS x FROM t WHERE b = 3) AS sub WHERE x > 2. Only the criteria of the
 * AND chain that name an alias move out. A query with DISTINCT, GROUP BY, HAVING, ORDER BY, LIMIT,
 * UNION or aggregates, or with a select item that has neither name nor alias, is left as it is.
 */
final class ExprRunner {
	void run(Sql sql) {
		QueryNode query = sql.asSelect();
		if (query == null || query.where == null || query.distinct || query.groupBy != null || query.having != null
				|| query.orderBy != null || query.limit != null || !query.unions.isEmpty()) {
			return;
		}
		List<String> aliases = new ArrayList<String>();
		ExpressionList<Expression> outerColumns = new ExpressionList<Expression>();
		for (Expression item : query.columns) {
			String name = item.getAlias() != null ? item.getAlias() : item.getName();
			if (name == null || item.getValue().isAggregate()) {
				return;
			}
			if (item.getAlias() != null && !item.getAlias().equalsIgnoreCase(String.valueOf(item.getName()))) {
				aliases.add(item.getAlias().toUpperCase());
			}
			outerColumns.add(new Expression(new ColumnNode(null, name), null));
		}
		List<Operand> inner = new ArrayList<Operand>();
		List<Operand> outer = new ArrayList<Operand>();
		split(query.where.getCondition(), aliases, inner, outer);
		if (outer.isEmpty()) {
			return;
		}
		QueryNode wrapped = (QueryNode) query.clone();
		Operand rest = ExpressionFactory.combine(inner, LogicalOperator.And);
		wrapped.where = rest == null ? null : new WhereClause(rest);
		query.columns = outerColumns;
		query.with = new ExpressionList<TableReference>();
		query.setTable(TableReference.derived(wrapped, "sub"));
		query.where = new WhereClause(ExpressionFactory.combine(outer, LogicalOperator.And));
	}

	private static void split(Operand condition, List<String> aliases, List<Operand> inner, List<Operand> outer) {
		if (condition instanceof BinaryExpression && ((BinaryExpression) condition).getOperator() == LogicalOperator.And) {
			split(((BinaryExpression) condition).getLeft(), aliases, inner, outer);
			split(((BinaryExpression) condition).getRight(), aliases, inner, outer);
		} else {
			(namesAlias(condition, aliases) ? outer : inner).add(condition);
		}
	}

	// Whether an unqualified column of the operand is one of the aliases.
	private static boolean namesAlias(Operand node, final List<String> aliases) {
		final boolean[] found = {false};
		OperandTreeRewriter.rewrite(node, null, new BinaryExprOperation() {
			@Override
			public boolean matches(Operand o, Operand parent) {
				if (o instanceof ColumnNode && ((ColumnNode) o).getTable() == null && aliases.contains(((ColumnNode) o).getName().toUpperCase())) {
					found[0] = true;
				}
				return false;
			}

			@Override
			public Operand combine(Operand o, Operand parent) {
				return o;
			}
		});
		return found[0];
	}
}
