package SyviTra;

import java.util.List;

/**
 * The last step of the semi/anti join rewrite: each subquery criterion the earlier steps took out
 * of the WHERE becomes a join of its table, SEMI for EXISTS and IN, ANTI for NOT EXISTS:
 * SELECT a FROM t WHERE EXISTS (SELECT 1 FROM u WHERE u.x = t.x) becomes
 * SELECT a FROM t SEMI JOIN u ON u.x = t.x. A failure is collected in the error list.
 */
final class JoinOperator {
	private final ExchangeOperator inner;
	private final List<Exception> errors;

	JoinOperator(ExchangeOperator inner, List<Exception> errors) {
		this.inner = inner;
		this.errors = errors;
	}

	void apply(QueryNode query, ExprContext ctx, ExecutionContext state) {
		if (query.from == null) {
			return;
		}
		try {
			ExpressionList<JoinClause> joins = new ExpressionList<JoinClause>();
			joins.addAll(query.from.getJoins());
			for (FilterOperator.Match match : inner.exchange(query)) {
				joins.add(new JoinClause(match.anti ? JoinType.ANTI : JoinType.SEMI, match.getTable(), match.condition));
			}
			query.from = new FromClause(query.from.getTables(), joins);
		} catch (Exception e) {
			errors.add(e);
		}
	}
}
