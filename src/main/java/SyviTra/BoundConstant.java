package SyviTra;

/**
 * A literal of a list predicate, compared with the expression in the statement's scope; a NULL
 * literal binds to null, any other to its text.
 */
public class BoundConstant extends BoundOperand {
	private final ConstantNode literal;
	private Object value;

	public BoundConstant(ConstantNode literal, Operand expression, Sql scope) {
		this.literal = literal;
	}

	public void bind(QueryProcessor context) {
		value = literal.getValueType() == ValueType.NULL ? null : literal.getValue();
	}

	@Override
	public boolean isNull() {
		return value == null;
	}

	@Override
	public Object getValue() {
		return value;
	}
}
