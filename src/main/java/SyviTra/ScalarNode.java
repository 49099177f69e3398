package SyviTra;

/**
 * A node that yields one value a row, computed from its child nodes: opening it (execute)
 * describes its result column, and each row is handed to evaluateRow with that column.
 */
public abstract class ScalarNode extends ExpressionNode {
	/** The parsed expression (a function call or a column expression) the node is built from. */
	protected final Object expression;
	private final String column;
	private ColumnInfo columnInfo;

	protected ScalarNode(Object expression, String column, ExpressionNode parent) {
		super(parent);
		this.expression = expression;
		this.column = column;
	}

	/**
	 * The text of the column the node computes.
	 */
	public String getQualifier() {
		return column;
	}

	@Override
	public void open(ExecutionContext tree) throws Exception {
		columnInfo = execute(tree);
	}

	/**
	 * Opens the children and describes the result column.
	 */
	protected abstract ColumnInfo execute(ExecutionContext tree) throws Exception;

	@Override
	public SourceItem evaluate(ValueRow row) throws Exception {
		return evaluateRow(row, columnInfo);
	}

	@Override
	public SourceItem evaluateDistinct(ValueRow row) throws Exception {
		return evaluateRowDistinct(row, columnInfo);
	}

	protected abstract SourceItem evaluateRow(ValueRow row, ColumnInfo table) throws Exception;

	protected abstract SourceItem evaluateRowDistinct(ValueRow row, ColumnInfo table) throws Exception;
}
