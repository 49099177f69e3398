package SyviTra;

/**
 * The tree of a COPY statement: its whole text, kept as written and rendered back unchanged.
 */
public class CopyFromNode extends RawTextClause {
	public CopyFromNode(TokenReader reader, SqlParseContext options) throws Exception {
		super(reader, options);
	}

	protected CopyFromNode(SqlParseContext options) {
		super(options);
	}

	@Override
	public Object clone() {
		CopyFromNode clone = new CopyFromNode(getContext());
		clone.copyFrom(this);
		return clone;
	}
}
