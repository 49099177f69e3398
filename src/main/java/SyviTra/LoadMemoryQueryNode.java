package SyviTra;

/**
 * The tree of a LOADMEMORYQUERY statement: its whole text, kept as written and rendered back unchanged.
 */
public class LoadMemoryQueryNode extends RawTextClause {
	public LoadMemoryQueryNode(TokenReader reader, SqlParseContext options) throws Exception {
		super(reader, options);
	}

	protected LoadMemoryQueryNode(SqlParseContext options) {
		super(options);
	}

	@Override
	public Object clone() {
		LoadMemoryQueryNode clone = new LoadMemoryQueryNode(getContext());
		clone.copyFrom(this);
		return clone;
	}
}
