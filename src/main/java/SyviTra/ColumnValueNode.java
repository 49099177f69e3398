package SyviTra;

/**
 * A column of the evaluation tree: the item of the row at the position the column is bound to,
 * described by its metadata. A derived column is computed by the query (an alias of an
 * expression) rather than read from a table.
 */
public class ColumnValueNode extends ExpressionNode {
	private final ColumnInfo info;
	private final int position;
	private final boolean derived;

	public ColumnValueNode(ColumnInfo info, int position, boolean derived, ExpressionNode parent) {
		super(parent);
		this.info = info;
		this.position = position;
		this.derived = derived;
	}

	public boolean isDerived() {
		return derived;
	}

	public String getColumnName() {
		return info.getColumnName();
	}

	public String getTableName() {
		return info.getTableName();
	}

	/**
	 * The column's metadata; a position of -1 keeps the one it is bound with, another is moved on
	 * by the offset (the columns of the inputs before it).
	 */
	public ColumnInfo getColumnInfo(int position, int offset) {
		if (position < 0)
			return info;
		return ColumnInfo.create(position + offset, info.getTableName(), info.getSchemaName(), info.getColumnName(),
				info.getColumnLabel(), info);
	}

	@Override
	public SourceItem evaluate(ValueRow row) throws Exception {
		return row.getItem(position);
	}
}
