package SyviTra;

/**
 * The tree of an UPSERT statement: its whole text, kept as written and rendered back unchanged.
 */
public class UpsertNode extends RawTextClause {
	public UpsertNode(TokenReader reader, SqlParseContext options) throws Exception {
		super(reader, options);
	}

	protected UpsertNode(SqlParseContext options) {
		super(options);
	}

	@Override
	public Object clone() {
		UpsertNode clone = new UpsertNode(getContext());
		clone.copyFrom(this);
		return clone;
	}
}
