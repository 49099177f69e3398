package SyviTra;

/**
 * A comparison of two operands; for IN and NOT IN the right side is the
 * parenthesised list, a FunctionCall with an empty name.
 */
public class ComparisonExpression extends Operand {
	/**
	 * The condition that no row meets.
	 */
	public static final Operand CONSTANT_FALSE = new ConstantNode(ValueType.BOOLEAN, "FALSE");

	private Operand left;
	private ComparisonOperator operator;
	private Operand right;

	public ComparisonExpression(Operand left, ComparisonOperator operator, Operand right) {
		this.left = left;
		this.operator = operator;
		this.right = right;
	}

	public Operand getLeft() {
		return left;
	}

	public ComparisonOperator getOperator() {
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
		return ValueType.BOOLEAN;
	}

	@Override
	public Object clone() {
		return new ComparisonExpression((Operand) left.clone(), operator, (Operand) right.clone());
	}

	@Override
	protected void copyFrom(Operand node) {
		ComparisonExpression other = (ComparisonExpression) node;
		left = (Operand) other.left.clone();
		operator = other.operator;
		right = (Operand) other.right.clone();
	}
}
