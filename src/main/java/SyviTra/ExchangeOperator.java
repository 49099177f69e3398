package SyviTra;

import java.util.List;

/**
 * The third step of the semi/anti join rewrite: the subquery's WHERE moves into the join
 * condition, its unqualified columns qualified by the subquery's table.
 */
final class ExchangeOperator {
	private final ProjectOperator inner;

	/**
	 * Errors are collected by the last step.
	 */
	ExchangeOperator(ProjectOperator inner, List<Exception> errors) {
		this.inner = inner;
	}

	List<FilterOperator.Match> exchange(QueryNode query) {
		List<FilterOperator.Match> matches = inner.project(query);
		for (FilterOperator.Match match : matches) {
			if (match.subquery.where != null) {
				Operand where = ProjectOperator.qualify(match.subquery.where.getCondition(), match.getTable());
				match.condition = match.condition == null ? where : new BinaryExpression(match.condition, LogicalOperator.And, where);
			}
		}
		return matches;
	}
}
