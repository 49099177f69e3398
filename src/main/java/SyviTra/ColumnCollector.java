package SyviTra;

/**
 * Collects the table sources of a query, or the elements of a list that a checker picks.
 */
final class ColumnCollector {
	private ColumnCollector() {
	}

	/**
	 * The FROM tables of the query and the tables joined to them, in the order written.
	 */
	static ExpressionList<TableReference> collect(QueryNode query, ColumnFilter filter) {
		ExpressionList<TableReference> tables = new ExpressionList<TableReference>();
		for (TableReference table : query.getTableReferences()) {
			collect(table, filter, tables);
		}
		return tables;
	}

	private static void collect(TableReference table, ColumnFilter filter, ExpressionList<TableReference> tables) {
		for (; table != null; table = table.getJoin() == null ? null : table.getJoin().getTable()) {
			if (table.isNested() && !filter.keepsNestedJoin(table)) {
				collect(table.getSource(), filter, tables);
			} else {
				tables.add(table.withJoin(null));
			}
		}
	}

	/**
	 * Adds to found each element the checker gives a non-negative result for.
	 */
	static <T> void collect(ExpressionList<T> elements, ExpressionList<T> found, ElementChecker<T> checker) {
		for (T element : elements) {
			if (checker.check(element) >= 0) {
				found.add(element);
			}
		}
	}
}
