package SyviTra;

/**
 * A constant: a string, number, boolean or NULL, kept with its value type.
 */
public class Literal extends Operand {
	private ValueType type;
	private String value;

	public Literal(ValueType type, String value) {
		this.type = type;
		this.value = value;
	}

	public String getValue() {
		return value;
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
		return new Literal(type, value);
	}

	@Override
	protected void copyFrom(Operand node) {
		type = ((Literal) node).type;
		value = ((Literal) node).value;
	}
}
