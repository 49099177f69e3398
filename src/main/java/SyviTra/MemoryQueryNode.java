package SyviTra;

/**
 * The tree of a MEMORYQUERY statement: its whole text, kept as written and rendered back unchanged.
 */
public class MemoryQueryNode extends RawTextClause {
	public MemoryQueryNode(TokenReader reader, ConnectionSettings6 options) throws Exception {
		super(reader, options);
	}

	protected MemoryQueryNode(ConnectionSettings6 options) {
		super(options);
	}

	@Override
	public Object clone() {
		MemoryQueryNode clone = new MemoryQueryNode(getContext());
		clone.copyFrom(this);
		return clone;
	}
}
