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

	/**
	 * The name of the operand as a relation of a FROM clause, or of the column it names; null
	 * for other operands.
	 */
	public String getName() {
		return null;
	}

	/**
	 * Whether the operand, as a relation, is known by an alias.
	 */
	public boolean isAliased() {
		return false;
	}

	/**
	 * The table reference whose columns the operand, as a relation, stands for, or null.
	 */
	public TableReference getSchema() {
		return null;
	}

	/**
	 * The node a relation wraps (a subquery, a constant), or null.
	 */
	public Object getNode() {
		return null;
	}

	/**
	 * The operand's value without a row: literals override it; an operand that reads a row (a
	 * column) has no value here, null.
	 */
	public ExprValue evaluate(EvalInput row) throws Exception {
		return ExprValue.of(null);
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
