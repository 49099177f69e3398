package SyviTra;

/**
 * One bound of a column's range: the column compared by the operator with the value, and where
 * the bound came from.
 */
public class Bound {
	private final Expression value;
	private final ComparisonOperator operator;
	private final BoundOrigin origin;

	public Bound(Expression value, ComparisonOperator operator, BoundOrigin origin) {
		this.value = value;
		this.operator = operator;
		this.origin = origin;
	}

	public Expression getValue() {
		return value;
	}

	public ComparisonOperator getOperator() {
		return operator;
	}
}
