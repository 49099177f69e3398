package SyviTra;

/**
 * The negation of a condition, or the sign change of a number.
 */
public class NotExpression extends Operand {
	private Operand operand;

	public NotExpression(Operand operand) {
		this.operand = operand;
	}

	public Operand getOperand() {
		return operand;
	}

	@Override
	public boolean isAggregate() {
		return operand.isAggregate();
	}

	@Override
	public ValueType getValueType() {
		return ValueType.BOOLEAN;
	}

	@Override
	public Object clone() {
		return new NotExpression((Operand) operand.clone());
	}

	@Override
	protected void copyFrom(Operand node) {
		operand = (Operand) ((NotExpression) node).operand.clone();
	}
}
