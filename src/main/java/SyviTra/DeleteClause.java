package SyviTra;

/**
 * The head of a DELETE: the target table.
 */
public class DeleteClause {
	private final ColumnList2 table;

	public DeleteClause(ColumnList2 table) {
		this.table = table;
	}

	public ColumnList2 getTable() {
		return table;
	}
}
