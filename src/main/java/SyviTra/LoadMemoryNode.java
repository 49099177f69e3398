package SyviTra;

/**
 * The tree of a LOADMEMORY statement: its whole text, kept as written and rendered back unchanged.
 */
public class LoadMemoryNode extends RawTextClause {
	public LoadMemoryNode(TokenReader reader, SqlParseContext options) throws Exception {
		super(reader, options);
	}

	protected LoadMemoryNode(SqlParseContext options) {
		super(options);
	}

	@Override
	public Object clone() {
		LoadMemoryNode clone = new LoadMemoryNode(getContext());
		clone.copyFrom(this);
		return clone;
	}
}
