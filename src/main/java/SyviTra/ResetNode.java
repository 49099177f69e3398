package SyviTra;

/**
 * The tree of a RESET statement: its whole text, kept as written and rendered back unchanged.
 */
public class ResetNode extends RawTextClause {
	public ResetNode(TokenReader reader, SqlParseContext options) throws Exception {
		super(reader, options);
	}

	protected ResetNode(SqlParseContext options) {
		super(options);
	}

	@Override
	public Object clone() {
		ResetNode clone = new ResetNode(getContext());
		clone.copyFrom(this);
		return clone;
	}
}
