package SyviTra;

/**
 * The tree of a MERGE statement: its whole text, kept as written and rendered back unchanged.
 */
public class MergeNode extends RawTextClause {
	public MergeNode(TokenReader reader, SqlParseContext options) throws Exception {
		super(reader, options);
	}

	protected MergeNode(SqlParseContext options) {
		super(options);
	}

	@Override
	public Object clone() {
		MergeNode clone = new MergeNode(getContext());
		clone.copyFrom(this);
		return clone;
	}
}
