package SyviTra;

/**
 * A DELETE statement: target and an optional WHERE.
 */
public class DeleteNode extends Command {
	public DeleteClause delete;
	public WhereClause where;

	public DeleteNode(SqlParseContext context) {
		super(context);
	}

	public TableReference getTarget() {
		return delete.getTable();
	}

	public WhereClause getWhere() {
		return where;
	}

	@Override
	public Object clone() {
		DeleteNode clone = new DeleteNode(getContext());
		clone.copyFrom(this);
		return clone;
	}

	@Override
	protected void copyFrom(Command source) {
		super.copyFrom(source);
		delete = ((DeleteNode) source).delete;
		where = ((DeleteNode) source).where;
	}
}
