package SyviTra;

/**
 * The tree of a USE statement: its whole text, kept as written and rendered back unchanged.
 */
public class UseNode extends RawTextClause {
	public UseNode(TokenReader reader, SqlParseContext options) throws Exception {
		super(reader, options);
	}

	protected UseNode(SqlParseContext options) {
		super(options);
	}

	@Override
	public Object clone() {
		UseNode clone = new UseNode(getContext());
		clone.copyFrom(this);
		return clone;
	}
}
