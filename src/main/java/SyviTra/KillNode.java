package SyviTra;

/**
 * The tree of a KILL statement: its whole text, kept as written and rendered back unchanged.
 */
public class KillNode extends RawTextClause {
	public KillNode(TokenReader reader, SqlParseContext options) throws Exception {
		super(reader, options);
	}

	protected KillNode(SqlParseContext options) {
		super(options);
	}

	@Override
	public Object clone() {
		KillNode clone = new KillNode(getContext());
		clone.copyFrom(this);
		return clone;
	}
}
