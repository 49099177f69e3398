package SyviTra;

/**
 * The writer of the DatabricksQL dialect: renders expression lists as SQL text. Flag one quotes
 * every identifier, flag two marks WITH clauses as RECURSIVE, and flag three writes an
 * aggregation over DISTINCT values. The dialect context is the renderer's, which copies pass on.
 */
public class DatabricksQlGenerator extends SqlWriter {
	private boolean flagOne;
	private boolean flagTwo;
	private boolean flagThree;

	public DatabricksQlGenerator(SqlDialect dialect, SqlParseContext context) {
		super(dialect);
	}

	public String render(ExpressionList<Expression> expressions) throws Exception {
		return formatExpressions(expressions);
	}

	public void renderTo(ExpressionList<Expression> expressions, StringBuilder builder) throws Exception {
		builder.append(formatExpressions(expressions));
	}

	/**
	 * Writes the list as the arguments of an aggregate function, such as COUNT(a, b).
	 */
	public void renderTo(ExpressionList<Expression> expressions, StringBuilder builder, String aggregation) throws Exception {
		builder.append(aggregation).append('(').append(flagThree ? "DISTINCT " : "").append(formatExpressions(expressions)).append(')');
	}

	public void setFlagOne(boolean flag) {
		flagOne = flag;
		setFlags(flagOne, flagTwo);
	}

	public void setFlagTwo(boolean flag) {
		flagTwo = flag;
		setFlags(flagOne, flagTwo);
	}

	public void setFlagThree(boolean flag) {
		flagThree = flag;
	}
}
