package SyviTra;

/**
 * The tree of a MODEL statement: its whole text, kept as written and rendered back unchanged.
 */
public class ModelQueryNode extends RawTextClause {
	public ModelQueryNode(TokenReader reader, SqlParseContext options) throws Exception {
		super(reader, options);
	}

	protected ModelQueryNode(SqlParseContext options) {
		super(options);
	}

	@Override
	public Object clone() {
		ModelQueryNode clone = new ModelQueryNode(getContext());
		clone.copyFrom(this);
		return clone;
	}
}
