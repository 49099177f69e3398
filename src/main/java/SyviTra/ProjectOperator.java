package SyviTra;

import java.util.List;

/**
 * The second step of the semi/anti join rewrite: a join needs no select list, so the subquery's
 * one item is kept only for IN, as the join condition subject = item. Unqualified columns of the
 * item name the subquery's table and are qualified by it; unqualified columns of the subject name
 * the outer query's table when it reads only one.
 */
final class ProjectOperator {
	private final FilterOperator inner;

	/**
	 * Errors are collected by the last step.
	 */
	ProjectOperator(FilterOperator inner, List<Exception> errors) {
		this.inner = inner;
	}

	List<FilterOperator.Match> project(QueryNode query) {
		List<FilterOperator.Match> matches = inner.filter(query);
		for (FilterOperator.Match match : matches) {
			if (match.subject != null) {
				Operand item = qualify(match.subquery.columns.get(0).getValue(), match.getTable());
				Operand subject = query.from.getTables().size() == 1 && query.from.getJoins().isEmpty()
						? qualify(match.subject, query.from.getTables().get(0)) : match.subject;
				match.condition = new ComparisonExpression(subject, ComparisonOperator.EQUAL, item);
			}
		}
		return matches;
	}

	/**
	 * The operand with its unqualified columns qualified by the table's alias, else its name.
	 */
	static Operand qualify(Operand node, TableReference table) {
		final String name = table.getAlias() != null ? table.getAlias() : table.getName();
		return name == null ? node : OperandTreeRewriter.rewrite(node, null, new BinaryExprOperation() {
			@Override
			public boolean matches(Operand o, Operand parent) {
				return o instanceof ColumnNode && ((ColumnNode) o).getTable() == null;
			}

			@Override
			public Operand combine(Operand o, Operand parent) {
				return new ColumnNode(name, ((ColumnNode) o).getName());
			}
		});
	}
}
