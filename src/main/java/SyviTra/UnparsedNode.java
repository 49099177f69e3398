package SyviTra;

/**
 * The tree of a statement the parser does not read token by token: its whole text, kept as written and rendered back unchanged.
 */
public class UnparsedNode extends RawTextClause {
	public UnparsedNode(TokenReader reader, SqlParseContext options) throws Exception {
		super(reader, options);
	}

	protected UnparsedNode(SqlParseContext options) {
		super(options);
	}

	@Override
	public Object clone() {
		UnparsedNode clone = new UnparsedNode(getContext());
		clone.copyFrom(this);
		return clone;
	}
}
