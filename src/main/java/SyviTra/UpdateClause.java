package SyviTra;

/**
 * The head of an UPDATE: the target table and its assignments.
 */
public class UpdateClause {
	private final TableReference table;
	private final ExpressionList<Assignment> assignments;

	public UpdateClause(TableReference table, ExpressionList<Assignment> assignments) {
		this.table = table;
		this.assignments = assignments;
	}

	public TableReference getTable() {
		return table;
	}

	public ExpressionList<Assignment> getAssignments() {
		return assignments;
	}
}
