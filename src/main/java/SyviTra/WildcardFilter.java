package SyviTra;

/**
 * The filter a wildcard is expanded with: parenthesized joins are kept as one source only when
 * nestedJoins is set, else their own tables are taken.
 */
final class WildcardFilter implements ColumnFilter {
	private final boolean nestedJoins;

	WildcardFilter(boolean nestedJoins) {
		this.nestedJoins = nestedJoins;
	}

	@Override
	public boolean keepsNestedJoin(TableReference table) {
		return nestedJoins;
	}
}
