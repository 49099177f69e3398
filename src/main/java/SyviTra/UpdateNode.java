package SyviTra;

/**
 * An UPDATE statement: target, assignments and an optional WHERE.
 */
public class UpdateNode extends Command {
	public UpdateClause update;
	public WhereClause where;

	public UpdateNode(SqlParseContext context) {
		super(context);
	}

	public TableReference getTarget() {
		return update.getTable();
	}

	public void setTarget(TableReference table) {
		update = new UpdateClause(table, update.getAssignments());
	}

	public WhereClause getWhere() {
		return where;
	}

	@Override
	public Object clone() {
		UpdateNode clone = new UpdateNode(getContext());
		clone.copyFrom(this);
		return clone;
	}

	@Override
	protected void copyFrom(Command source) {
		super.copyFrom(source);
		update = ((UpdateNode) source).update;
		where = ((UpdateNode) source).where;
	}
}
