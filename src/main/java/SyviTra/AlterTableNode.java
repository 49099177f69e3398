package SyviTra;

/**
 * The tree of an ALTER TABLE statement: its whole text, kept as written and rendered back unchanged.
 */
public class AlterTableNode extends AlterNode {
	public AlterTableNode(TokenReader reader, SqlParseContext options) throws Exception {
		super(reader, options);
	}

	protected AlterTableNode(SqlParseContext options) {
		super(options);
	}

	@Override
	public Object clone() {
		AlterTableNode clone = new AlterTableNode(getContext());
		clone.copyFrom(this);
		return clone;
	}
}
