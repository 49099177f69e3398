package SyviTra;

/**
 * The query whose expressions an ExpressionRewriter is rewriting on this thread, so that a rewrite
 * can find the tables its columns come from.
 */
final class QueryScope {
	private static final ThreadLocal<QueryNode> CURRENT = new ThreadLocal<QueryNode>();

	private QueryScope() {
	}

	/**
	 * Makes the query current and returns the one it replaces, to be given back to leave.
	 */
	static QueryNode enter(QueryNode query) {
		QueryNode previous = CURRENT.get();
		CURRENT.set(query);
		return previous;
	}

	static void leave(QueryNode previous) {
		CURRENT.set(previous);
	}

	/**
	 * The first table the current query reads from, or null.
	 */
	static TableReference currentTable() {
		QueryNode query = CURRENT.get();
		return query == null || query.from == null || query.from.getTables().isEmpty() ? null : query.from.getTables().get(0);
	}

	/**
	 * The table of the current query's FROM that the qualifier names by its alias or name, without
	 * regard to case; null for no qualifier or no such table.
	 */
	static TableReference tableOf(String qualifier) {
		QueryNode query = CURRENT.get();
		if (qualifier == null || query == null || query.from == null) {
			return null;
		}
		ExpressionList<TableReference> tables = new ExpressionList<TableReference>();
		tables.addAll(query.from.getTables());
		for (JoinClause join : query.from.getJoins()) {
			tables.add(join.getTable());
		}
		for (TableReference table : tables) {
			if (qualifier.equalsIgnoreCase(table.getAlias() != null ? table.getAlias() : String.valueOf(table.getName()))) {
				return table;
			}
		}
		return null;
	}
}
