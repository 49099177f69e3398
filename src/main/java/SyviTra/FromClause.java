package SyviTra;

/**
 * The FROM clause: the table sources and the joins that follow them.
 */
public class FromClause {
	private final ExpressionList<TableReference> tables;
	private final ExpressionList<JoinClause> joins;

	public FromClause(ExpressionList<TableReference> tables, ExpressionList<JoinClause> joins) {
		this.tables = tables;
		this.joins = joins;
	}

	public ExpressionList<TableReference> getTables() {
		return tables;
	}

	public ExpressionList<JoinClause> getJoins() {
		return joins;
	}

	/**
	 * Whether a table source, or a joined one, is a derived table.
	 */
	public boolean hasSubqueries() {
		for (TableReference table : tables) {
			if (table.getQuery() != null) return true;
		}
		for (JoinClause join : joins) {
			if (join.getTable().getQuery() != null) return true;
		}
		return false;
	}
}
