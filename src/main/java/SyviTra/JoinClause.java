package SyviTra;

/**
 * A join of a table source, with its ON condition (null for CROSS) or its USING columns (null
 * when not given). In a join chain (JoinChainLink is another name of this class) the table's own
 * join is the next link.
 */
public class JoinClause {
	private final JoinType type;
	private final TableReference table;
	private final Operand condition;
	private final ExpressionList<String> using;

	public JoinClause(JoinType type, TableReference table, Operand condition) {
		this(type, table, condition, null);
	}

	public JoinClause(JoinType type, TableReference table, Operand condition, ExpressionList<String> using) {
		this.type = type;
		this.table = table;
		this.condition = condition;
		this.using = using;
	}

	public JoinType getType() {
		return type;
	}

	public TableReference getTable() {
		return table;
	}

	public Operand getCondition() {
		return condition;
	}

	public ExpressionList<String> getUsing() {
		return using;
	}
}
