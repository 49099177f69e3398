package SyviTra;

/**
 * A query used as a value: a scalar subquery, or the list of IN (SELECT ...) and EXISTS.
 */
public class SubqueryExpression extends Operand {
	private QueryNode query;

	public SubqueryExpression(QueryNode query) {
		this.query = query;
	}

	public QueryNode getQuery() {
		return query;
	}

	@Override
	public boolean isAggregate() {
		return false;
	}

	@Override
	public ValueType getValueType() {
		return ValueType.UNKNOWN;
	}

	@Override
	public Object clone() {
		return new SubqueryExpression((QueryNode) query.clone());
	}

	@Override
	protected void copyFrom(Operand node) {
		query = (QueryNode) ((SubqueryExpression) node).query.clone();
	}
}
