package SyviTra;

/**
 * An operand of a list predicate whose value is fixed once it is bound to the predicate's context.
 */
public abstract class BoundOperand {
	public abstract boolean isNull();

	public abstract Object getValue();
}
