package SyviTra;

/**
 * The ORDER BY clause of a query.
 */
public class OrderByClause {
	private final ExpressionList<SortItem> items;

	public OrderByClause(ExpressionList<SortItem> items) {
		this.items = items;
	}

	public ExpressionList<SortItem> getItems() {
		return items;
	}
}
