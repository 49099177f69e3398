package SyviTra;

/**
 * A select item's value seen as an operand, with the item's alias, so that an operand rewrite can
 * keep the alias of the item it rewrites.
 */
final class OperandWrapper extends Operand {
	private Operand operand;
	private String alias;

	OperandWrapper(Operand operand, String alias) {
		this.operand = operand;
		this.alias = alias;
	}

	Operand getOperand() {
		return operand;
	}

	boolean hasAlias() {
		return alias != null && alias.length() > 0;
	}

	String getAlias() {
		return alias;
	}

	@Override
	public boolean isAggregate() {
		return operand.isAggregate();
	}

	@Override
	public ValueType getValueType() {
		return operand.getValueType();
	}

	@Override
	public Object clone() {
		return new OperandWrapper((Operand) operand.clone(), alias);
	}

	@Override
	protected void copyFrom(Operand node) {
		operand = (Operand) ((OperandWrapper) node).operand.clone();
		alias = ((OperandWrapper) node).alias;
	}
}
