package SyviTra;

/**
 * A nested query of a query run in memory.
 */
public interface NestedQueryExpression {
	/**
	 * A column of the nested query's result: bound to a result column, it takes its name and
	 * table names from that column.
	 */
	interface Column extends ColumnExpression {
	}
}
