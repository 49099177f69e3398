package SyviTra;

/**
 * The tree of a CACHE statement: its whole text, kept as written and rendered back unchanged.
 */
public class CacheNode extends RawTextClause {
	public CacheNode(TokenReader reader, SqlParseContext options) throws Exception {
		super(reader, options);
	}

	protected CacheNode(SqlParseContext options) {
		super(options);
	}

	@Override
	public Object clone() {
		CacheNode clone = new CacheNode(getContext());
		clone.copyFrom(this);
		return clone;
	}
}
