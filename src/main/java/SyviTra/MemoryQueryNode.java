package SyviTra;

/**
 * The tree of a MEMORYQUERY statement: its whole text, kept as written and rendered back unchanged.
 */
public class MemoryQueryNode extends RawTextClause {
	public MemoryQueryNode(TokenReader reader, SqlParseContext options) throws Exception {
		super(reader, options);
	}

	protected MemoryQueryNode(SqlParseContext options) {
		super(options);
	}

	@Override
	public Object clone() {
		MemoryQueryNode clone = new MemoryQueryNode(getContext());
		clone.copyFrom(this);
		return clone;
	}
}
