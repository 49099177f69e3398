package SyviTra;

/**
 * Decides which table sources a SourceTableCollector takes, as what, and which it enters.
 */
interface TableMatcher {
	boolean matches(TableReference table, JoinKind kind);

	TableReference extract(TableReference table, JoinKind kind);

	boolean shouldRecurse(TableReference table, JoinKind kind);
}
