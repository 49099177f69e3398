package SyviTra;

/**
 * The tree of an ALTER statement: its whole text, kept as written and rendered back unchanged.
 */
public class AlterNode extends RawTextClause {
	public AlterNode(TokenReader reader, SqlParseContext options) throws Exception {
		super(reader, options);
	}

	protected AlterNode(SqlParseContext options) {
		super(options);
	}

	@Override
	public Object clone() {
		AlterNode clone = new AlterNode(getContext());
		clone.copyFrom(this);
		return clone;
	}
}
