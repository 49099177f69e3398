package SyviTra;

/**
 * A statement parameter: '?' or a named one such as '@p' or ':p'.
 */
public class ParameterNode extends Operand {
	private String name;

	public ParameterNode(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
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
		return new ParameterNode(name);
	}

	@Override
	protected void copyFrom(Operand node) {
		name = ((ParameterNode) node).name;
	}
}
