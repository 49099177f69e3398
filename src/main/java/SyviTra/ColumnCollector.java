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
	static ExpressionList<ColumnList2> collect(QueryNode query, ColumnFilter filter) {
		ExpressionList<ColumnList2> tables = new ExpressionList<ColumnList2>();
		for (ColumnList2 table : query.getTableReferences()) {
			collect(table, filter, tables);
		}
		return tables;
	}

	private static void collect(ColumnList2 table, ColumnFilter filter, ExpressionList<ColumnList2> tables) {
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
