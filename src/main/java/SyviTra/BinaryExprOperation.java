/*
 * Contract for two-operand operations: matches tests the operands, combine merges them.
 */
package SyviTra;

public abstract interface BinaryExprOperation {
	public abstract Operand combine(Operand left, Operand right);

	public abstract boolean matches(Operand left, Operand right);
}
