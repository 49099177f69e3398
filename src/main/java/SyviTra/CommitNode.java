package SyviTra;

/**
 * The tree of a COMMIT statement: its whole text, kept as written and rendered back unchanged.
 */
public class CommitNode extends RawTextClause {
	public CommitNode(TokenReader reader, SqlParseContext options) throws Exception {
		super(reader, options);
	}

	protected CommitNode(SqlParseContext options) {
		super(options);
	}

	@Override
	public Object clone() {
		CommitNode clone = new CommitNode(getContext());
		clone.copyFrom(this);
		return clone;
	}
}
