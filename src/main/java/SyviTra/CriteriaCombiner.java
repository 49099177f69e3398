package SyviTra;

import java.util.ArrayList;
import java.util.List;

/**
 * Combines the AND chains of the WHERE and HAVING of a query and of the queries nested in its FROM:
 * a criterion that repeats one before it is dropped, so a = 1 AND b > 2 AND a = 1 becomes
 * a = 1 AND b > 2. Criteria are compared by their SQL text.
 */
final class CriteriaCombiner {
	/**
	 * The parent, metadata context and root of the rewrite are taken as the rule passes them;
	 * combining reads none of them.
	 */
	CriteriaCombiner(CriteriaCombiner parent, ExprContext context, Command root) {
	}

	void combine(Command node, List<Exception> errors, ExecutionContext state) {
		if (!(node instanceof QueryNode)) {
			return;
		}
		QueryNode query = (QueryNode) node;
		try {
			if (query.where != null) {
				query.where = new WhereClause(combine(query.where.getCondition()));
			}
			if (query.having != null) {
				query.having = new HavingClause(combine(query.having.getCondition()));
			}
		} catch (Exception e) {
			errors.add(e);
		}
		if (query.from != null) {
			for (TableReference table : query.from.getTables()) {
				combine(table.getQuery(), errors, state);
			}
			for (JoinClause join : query.from.getJoins()) {
				combine(join.getTable().getQuery(), errors, state);
			}
		}
	}

	private static Operand combine(Operand condition) {
		List<Operand> criteria = new ArrayList<Operand>();
		List<String> seen = new ArrayList<String>();
		split(condition, criteria, seen);
		return ExpressionFactory.combine(criteria, LogicalOperator.And);
	}

	private static void split(Operand condition, List<Operand> criteria, List<String> seen) {
		if (condition instanceof BinaryExpression && ((BinaryExpression) condition).getOperator() == LogicalOperator.And) {
			split(((BinaryExpression) condition).getLeft(), criteria, seen);
			split(((BinaryExpression) condition).getRight(), criteria, seen);
		} else if (!seen.contains(condition.toString())) {
			seen.add(condition.toString());
			criteria.add(condition);
		}
	}
}
