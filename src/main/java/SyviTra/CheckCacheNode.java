package SyviTra;

/**
 * The tree of a CHECKCACHE statement: its whole text, kept as written and rendered back unchanged.
 */
public class CheckCacheNode extends RawTextClause {
	public CheckCacheNode(TokenReader reader, SqlParseContext options) throws Exception {
		super(reader, options);
	}

	protected CheckCacheNode(SqlParseContext options) {
		super(options);
	}

	@Override
	public Object clone() {
		CheckCacheNode clone = new CheckCacheNode(getContext());
		clone.copyFrom(this);
		return clone;
	}
}
