package SyviTra;

/**
 * The tree of a ROLLBACK statement: its whole text, kept as written and rendered back unchanged.
 */
public class RollbackNode extends RawTextClause {
	public RollbackNode(TokenReader reader, SqlParseContext options) throws Exception {
		super(reader, options);
	}

	protected RollbackNode(SqlParseContext options) {
		super(options);
	}

	@Override
	public Object clone() {
		RollbackNode clone = new RollbackNode(getContext());
		clone.copyFrom(this);
		return clone;
	}
}
