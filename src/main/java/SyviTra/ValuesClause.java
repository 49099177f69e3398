package SyviTra;

/**
 * The VALUES rows of an INSERT.
 */
public class ValuesClause {
	private final ExpressionList<Operand[]> rows;

	public ValuesClause(ExpressionList<Operand[]> rows) {
		this.rows = rows;
	}

	public ExpressionList<Operand[]> getRows() {
		return rows;
	}
}
