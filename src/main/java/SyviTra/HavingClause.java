package SyviTra;

/**
 * The HAVING clause of a query.
 */
public class HavingClause {
	private final Operand condition;

	public HavingClause(Operand condition) {
		this.condition = condition;
	}

	public Operand getCondition() {
		return condition;
	}
}
