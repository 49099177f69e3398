package SyviTra;

/**
 * Decides which table sources a SourceTableCollector takes, as what, and which it enters.
 */
interface TableMatcher {
	boolean matches(ColumnList2 table, JoinKind kind);

	ColumnList2 extract(ColumnList2 table, JoinKind kind);

	boolean shouldRecurse(ColumnList2 table, JoinKind kind);
}
