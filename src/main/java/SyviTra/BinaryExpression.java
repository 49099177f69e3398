package SyviTra;

/**
 * Two operands joined by a logical or arithmetic operator.
 */
public class BinaryExpression extends Operand {
	private Operand left;
	private LogicalOperator operator;
	private Operand right;

	public BinaryExpression(Operand left, LogicalOperator operator, Operand right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public Operand getLeft() {
		return left;
	}

	public LogicalOperator getOperator() {
		return operator;
	}

	public Operand getRight() {
		return right;
	}

	@Override
	public boolean isAggregate() {
		return left.isAggregate() || right.isAggregate();
	}

	@Override
	public ValueType getValueType() {
		if (operator == LogicalOperator.And || operator == LogicalOperator.Or) return ValueType.BOOLEAN;
		return operator == LogicalOperator.Concat ? ValueType.STRING : ValueType.NUMBER;
	}

	@Override
	public Object clone() {
		return new BinaryExpression((Operand) left.clone(), operator, (Operand) right.clone());
	}

	@Override
	protected void copyFrom(Operand node) {
		BinaryExpression other = (BinaryExpression) node;
		left = (Operand) other.left.clone();
		operator = other.operator;
		right = (Operand) other.right.clone();
	}
}
