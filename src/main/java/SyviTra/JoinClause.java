package SyviTra;

/**
 * A join of a table source, with its ON condition (null for CROSS).
 */
public class JoinClause {
	private final JoinType type;
	private final ColumnList2 table;
	private final Operand condition;

	public JoinClause(JoinType type, ColumnList2 table, Operand condition) {
		this.type = type;
		this.table = table;
		this.condition = condition;
	}

	public JoinType getType() {
		return type;
	}

	public ColumnList2 getTable() {
		return table;
	}

	public Operand getCondition() {
		return condition;
	}
}
