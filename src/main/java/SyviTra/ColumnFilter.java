package SyviTra;

/**
 * Decides how ColumnCollector takes a table source of a FROM clause.
 */
interface ColumnFilter {
	/**
	 * Whether a parenthesized join is taken as one source rather than as the tables it joins.
	 */
	boolean keepsNestedJoin(TableReference table);
}
