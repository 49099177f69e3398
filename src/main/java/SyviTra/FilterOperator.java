package SyviTra;

import java.util.ArrayList;
import java.util.List;

/**
 * The first step of the semi/anti join rewrite: takes out of a query's WHERE the criteria that
 * test a subquery, EXISTS and NOT EXISTS for the SemiAntiJoinEXISTS option, IN for the
 * SemiAntiJoinIN option (NOT IN is kept, since a NULL it meets makes it unknown where an anti
 * join would keep the row). Only a subquery that reads one table, with no GROUP BY, HAVING,
 * LIMIT, UNION or aggregate, is taken; the other criteria stay in the WHERE.
 */
final class FilterOperator {
	/**
	 * A criterion taken out: its subquery, whether it keeps the rows without a match, the operand
	 * an IN compares, and the join condition the later steps build.
	 */
	static final class Match {
		final QueryNode subquery;
		final boolean anti;
		final Operand subject;
		Operand condition;

		Match(QueryNode subquery, boolean anti, Operand subject) {
			this.subquery = subquery;
			this.anti = anti;
			this.subject = subject;
		}

		TableReference getTable() {
			return subquery.from.getTables().get(0);
		}
	}

	private final AliasOption option;
	private final List<Exception> errors;

	/**
	 * The parent is taken as the rule passes it; this step is the first and has none.
	 */
	FilterOperator(AliasOption option, ChainedErrorHandler parent, List<Exception> errors) {
		this.option = option;
		this.errors = errors;
	}

	List<Match> filter(QueryNode query) {
		List<Match> matches = new ArrayList<Match>();
		if (query.where == null) {
			return matches;
		}
		List<Operand> rest = new ArrayList<Operand>();
		split(query.where.getCondition(), matches, rest);
		Operand condition = ExpressionFactory.combine(rest, LogicalOperator.And);
		query.where = condition == null ? null : new WhereClause(condition);
		return matches;
	}

	private void split(Operand node, List<Match> matches, List<Operand> rest) {
		if (node instanceof BinaryExpression && ((BinaryExpression) node).getOperator() == LogicalOperator.And) {
			split(((BinaryExpression) node).getLeft(), matches, rest);
			split(((BinaryExpression) node).getRight(), matches, rest);
			return;
		}
		Match match = null;
		if (option == AliasOption.SemiAntiJoinEXISTS) {
			boolean anti = node instanceof NotExpression;
			QueryNode sub = existsQuery(anti ? ((NotExpression) node).getOperand() : node);
			match = sub == null ? null : new Match(sub, anti, null);
		} else if (option == AliasOption.SemiAntiJoinIN && node instanceof ComparisonExpression
				&& ((ComparisonExpression) node).getOperator() == ComparisonOperator.IN
				&& ((ComparisonExpression) node).getRight() instanceof SubqueryExpression) {
			QueryNode sub = ((SubqueryExpression) ((ComparisonExpression) node).getRight()).getQuery();
			match = sub.columns.size() == 1 ? new Match(sub, false, ((ComparisonExpression) node).getLeft()) : null;
		}
		if (match != null && joinable(match.subquery)) {
			matches.add(match);
		} else {
			rest.add(node);
		}
	}

	static QueryNode existsQuery(Operand node) {
		if (node instanceof FunctionCall && "EXISTS".equals(((FunctionCall) node).getName())) {
			return ((SubqueryExpression) ((FunctionCall) node).getArguments().get(0)).getQuery();
		}
		return null;
	}

	private static boolean joinable(QueryNode sub) {
		if (sub.from == null || sub.from.getTables().size() != 1 || !sub.from.getJoins().isEmpty() || sub.groupBy != null
				|| sub.having != null || sub.limit != null || !sub.unions.isEmpty()) {
			return false;
		}
		for (Expression item : sub.columns) {
			if (item.getValue().isAggregate()) {
				return false;
			}
		}
		return true;
	}
}
