package SyviTra;

/**
 * The head of a DELETE: the target table.
 */
public class DeleteClause {
	private final TableReference table;

	public DeleteClause(TableReference table) {
		this.table = table;
	}

	public TableReference getTable() {
		return table;
	}
}
