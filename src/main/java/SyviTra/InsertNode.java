package SyviTra;

/**
 * An INSERT statement: target and columns, then VALUES rows or a query.
 */
public class InsertNode extends Command {
	public InsertClause insert;
	public ValuesClause values;
	public QueryNode query;

	public InsertNode(SqlParseContext context) {
		super(context);
	}

	public TableReference getTarget() {
		return insert.getTable();
	}

	public void setTarget(TableReference table) {
		insert = new InsertClause(table, insert.getColumns());
	}

	@Override
	public Object clone() {
		InsertNode clone = new InsertNode(getContext());
		clone.copyFrom(this);
		return clone;
	}

	@Override
	protected void copyFrom(Command source) {
		super.copyFrom(source);
		InsertNode other = (InsertNode) source;
		insert = other.insert;
		values = other.values;
		query = other.query == null ? null : (QueryNode) other.query.clone();
	}
}
