package SyviTra;

/**
 * The head of an UPDATE: the target table and its assignments.
 */
public class UpdateClause {
	private final ColumnList2 table;
	private final ExpressionList<Assignment> assignments;

	public UpdateClause(ColumnList2 table, ExpressionList<Assignment> assignments) {
		this.table = table;
		this.assignments = assignments;
	}

	public ColumnList2 getTable() {
		return table;
	}

	public ExpressionList<Assignment> getAssignments() {
		return assignments;
	}
}
