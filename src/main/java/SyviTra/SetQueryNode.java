package SyviTra;

/**
 * The tree of a SET statement: its whole text, kept as written and rendered back unchanged.
 */
public class SetQueryNode extends RawTextClause {
	public SetQueryNode(TokenReader reader, SqlParseContext options) throws Exception {
		super(reader, options);
	}

	protected SetQueryNode(SqlParseContext options) {
		super(options);
	}

	@Override
	public Object clone() {
		SetQueryNode clone = new SetQueryNode(getContext());
		clone.copyFrom(this);
		return clone;
	}
}
