package SyviTra;

/**
 * Operators of a BinaryExpression, with their SQL text.
 */
public enum LogicalOperator {
	And("AND"), Or("OR"), Add("+"), Subtract("-"), Multiply("*"), Divide("/"), Modulo("%"), Concat("||");

	public final String sql;

	LogicalOperator(String sql) {
		this.sql = sql;
	}
}
