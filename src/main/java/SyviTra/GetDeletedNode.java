package SyviTra;

/**
 * The tree of a GETDELETED statement: its whole text, kept as written and rendered back unchanged.
 */
public class GetDeletedNode extends RawTextClause {
	public GetDeletedNode(TokenReader reader, SqlParseContext options) throws Exception {
		super(reader, options);
	}

	protected GetDeletedNode(SqlParseContext options) {
		super(options);
	}

	@Override
	public Object clone() {
		GetDeletedNode clone = new GetDeletedNode(getContext());
		clone.copyFrom(this);
		return clone;
	}
}
