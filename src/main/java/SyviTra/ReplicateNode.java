package SyviTra;

/**
 * The tree of a REPLICATE statement: its whole text, kept as written and rendered back unchanged.
 */
public class ReplicateNode extends RawTextClause {
	public ReplicateNode(TokenReader reader, SqlParseContext options) throws Exception {
		super(reader, options);
	}

	protected ReplicateNode(SqlParseContext options) {
		super(options);
	}

	@Override
	public Object clone() {
		ReplicateNode clone = new ReplicateNode(getContext());
		clone.copyFrom(this);
		return clone;
	}
}
