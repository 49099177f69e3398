package SyviTra;

/**
 * The tree of a MERGE statement: its whole text, kept as written and rendered back unchanged.
 */
public class MergeNode extends RawTextClause {
	public MergeNode(TokenReader reader, ConnectionSettings6 options) throws Exception {
		super(reader, options);
	}

	protected MergeNode(ConnectionSettings6 options) {
		super(options);
	}

	@Override
	public Object clone() {
		MergeNode clone = new MergeNode(getContext());
		clone.copyFrom(this);
		return clone;
	}
}
