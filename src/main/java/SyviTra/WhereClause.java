package SyviTra;

/**
 * The WHERE clause of a statement.
 */
public class WhereClause {
	private final Operand condition;

	public WhereClause(Operand condition) {
		this.condition = condition;
	}

	public Operand getCondition() {
		return condition;
	}
}
