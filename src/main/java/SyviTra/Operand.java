package SyviTra;

/**
 * A node of an expression tree: column, literal, parameter, function call or operation.
 */
public abstract class Operand implements Cloneable {
	public abstract boolean isAggregate();

	public abstract ValueType getValueType();

	/**
	 * The operand as a literal, or null when it is not one.
	 */
	public ConstantNode getLiteral() {
		return null;
	}

	@Override
	public abstract Object clone();

	protected abstract void copyFrom(Operand node);

	@Override
	public String toString() {
		try {
			return new SqlWriter(null).formatOperand(this);
		} catch (Exception e) {
			return getClass().getSimpleName();
		}
	}
}
