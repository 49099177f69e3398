package SyviTra;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the comma list of a FROM into INNER JOINs when the WHERE joins each table to the ones
 * before it by column equality: FROM a, b WHERE a.x = b.y AND a.z > 1 becomes
 * FROM a INNER JOIN b ON a.x = b.y WHERE a.z > 1. A query where some table has no such equality,
 * or that has explicit joins, is left as it is. Nested queries are handled the same way.
 */
final class EquiJoinRewriter extends ChainedErrorHandler {
	EquiJoinRewriter(ChainedErrorHandler parent, List<Exception> errors) {
		super(parent, errors);
	}

	@Override
	public void execute(Command node, ExprContext ctx, ExecutionContext state) throws Exception {
		if (!(node instanceof QueryNode)) {
			return;
		}
		QueryNode query = (QueryNode) node;
		new CopyVisitor(this, errors, ctx, state).visit(query);
		if (query.from == null || query.from.getTables().size() < 2 || !query.from.getJoins().isEmpty() || query.where == null) {
			return;
		}
		List<Operand> criteria = new ArrayList<Operand>();
		split(query.where.getCondition(), criteria);
		List<String> joined = new ArrayList<String>();
		joined.add(nameOf(query.from.getTables().get(0)));
		ExpressionList<JoinClause> joins = new ExpressionList<JoinClause>();
		for (TableReference table : query.from.getTables().subList(1, query.from.getTables().size())) {
			String name = nameOf(table);
			Operand on = null;
			for (Operand c : new ArrayList<Operand>(criteria)) {
				if (joins(c, name, joined)) {
					on = on == null ? c : new BinaryExpression(on, LogicalOperator.And, c);
					criteria.remove(c);
				}
			}
			if (on == null) {
				return;
			}
			joins.add(new JoinClause(JoinType.INNER, table, on));
			joined.add(name);
		}
		ExpressionList<TableReference> first = new ExpressionList<TableReference>();
		first.add(query.from.getTables().get(0));
		query.from = new FromClause(first, joins);
		Operand rest = null;
		for (Operand c : criteria) {
			rest = rest == null ? c : new BinaryExpression(rest, LogicalOperator.And, c);
		}
		query.where = rest == null ? null : new WhereClause(rest);
	}

	private static void split(Operand condition, List<Operand> criteria) {
		if (condition instanceof BinaryExpression && ((BinaryExpression) condition).getOperator() == LogicalOperator.And) {
			split(((BinaryExpression) condition).getLeft(), criteria);
			split(((BinaryExpression) condition).getRight(), criteria);
		} else {
			criteria.add(condition);
		}
	}

	// The name that qualifies the table's columns: its alias, else its name.
	private static String nameOf(TableReference table) {
		String name = table.getAlias() != null ? table.getAlias() : table.getName();
		return name == null ? "" : name.toUpperCase();
	}

	// Whether the criterion is column = column between this table and one joined before it.
	private static boolean joins(Operand c, String table, List<String> joined) {
		if (!(c instanceof ComparisonExpression) || ((ComparisonExpression) c).getOperator() != ComparisonOperator.EQUAL
				|| !(((ComparisonExpression) c).getLeft() instanceof ColumnNode) || !(((ComparisonExpression) c).getRight() instanceof ColumnNode)) {
			return false;
		}
		String left = qualifier(((ComparisonExpression) c).getLeft());
		String right = qualifier(((ComparisonExpression) c).getRight());
		return !table.isEmpty() && (left.equals(table) && joined.contains(right) || right.equals(table) && joined.contains(left));
	}

	private static String qualifier(Operand column) {
		String table = ((ColumnNode) column).getTable();
		return table == null ? "" : table.toUpperCase();
	}
}
