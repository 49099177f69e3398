package SyviTra;

/**
 * A literal value of the SQL tree, held as its text with its value type.
 */
public class ConstantNode extends Operand {
	private ValueType type;
	private String value;

	public ConstantNode(ValueType type, String value) {
		this.type = type;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * The value as an int, or the default when it is not an integer.
	 */
	public int getInt(int defaultValue) {
		return StringUtils.parseInt(value, defaultValue);
	}

	@Override
	public ConstantNode getLiteral() {
		return this;
	}

	@Override
	public boolean isAggregate() {
		return false;
	}

	@Override
	public ValueType getValueType() {
		return type;
	}

	@Override
	public Object clone() {
		return new ConstantNode(type, value);
	}

	@Override
	protected void copyFrom(Operand node) {
		type = ((ConstantNode) node).type;
		value = ((ConstantNode) node).value;
	}
}
