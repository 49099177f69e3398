package SyviTra;

/**
 * Comparison operators with their SQL text.
 */
public enum ComparisonOperator {
	EQUAL("="), NOT_EQUAL("<>"), SMALLER("<"), SMALLER_EQUAL("<="), BIGGER(">"), BIGGER_EQUAL(">="),
	LIKE("LIKE"), IS("IS"), IS_NOT("IS NOT"), IN("IN"), NOT_IN("NOT IN"),
	DISTINCT_FROM("IS DISTINCT FROM"), NOT_DISTINCT_FROM("IS NOT DISTINCT FROM");

	public final String sql;

	ComparisonOperator(String sql) {
		this.sql = sql;
	}
}
