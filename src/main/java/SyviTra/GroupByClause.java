package SyviTra;

/**
 * The GROUP BY clause of a query.
 */
public class GroupByClause {
	private final ExpressionList<Operand> items;

	public GroupByClause(ExpressionList<Operand> items) {
		this.items = items;
	}

	public ExpressionList<Operand> getItems() {
		return items;
	}
}
