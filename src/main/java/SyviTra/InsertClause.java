package SyviTra;

/**
 * The head of an INSERT: the target table and its column names.
 */
public class InsertClause {
	private final TableReference table;
	private final ExpressionList<String> columns;

	public InsertClause(TableReference table, ExpressionList<String> columns) {
		this.table = table;
		this.columns = columns;
	}

	public TableReference getTable() {
		return table;
	}

	public ExpressionList<String> getColumns() {
		return columns;
	}
}
