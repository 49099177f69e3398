package SyviTra;

/**
 * The tables a query's columns may name: its tables, table functions and derived tables, and the
 * tables of its parenthesized joins; the tables inside a derived table or a subquery are not in
 * scope.
 */
final class SelectTableScope implements TableMatcher {
	@Override
	public boolean matches(TableReference table, JoinKind kind) {
		return kind != JoinKind.NestedJoin;
	}

	@Override
	public TableReference extract(TableReference table, JoinKind kind) {
		return table.withJoin(null);
	}

	@Override
	public boolean shouldRecurse(TableReference table, JoinKind kind) {
		return kind == JoinKind.NestedJoin;
	}
}
