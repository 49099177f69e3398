package SyviTra;

/**
 * A SELECT ... INTO table query.
 */
public class SelectIntoNode extends QueryNode {
	public TableReference into;

	public SelectIntoNode(SqlParseContext context) {
		super(context);
	}

	@Override
	public Object clone() {
		SelectIntoNode clone = new SelectIntoNode(getContext());
		clone.copyFrom(this);
		return clone;
	}

	@Override
	protected void copyFrom(Command source) {
		super.copyFrom(source);
		into = ((SelectIntoNode) source).into;
	}
}
