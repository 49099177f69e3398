package SyviTra;

/**
 * The head of an INSERT: the target table and its column names.
 */
public class InsertClause {
	private final ColumnList2 table;
	private final ExpressionList<String> columns;

	public InsertClause(ColumnList2 table, ExpressionList<String> columns) {
		this.table = table;
		this.columns = columns;
	}

	public ColumnList2 getTable() {
		return table;
	}

	public ExpressionList<String> getColumns() {
		return columns;
	}
}
