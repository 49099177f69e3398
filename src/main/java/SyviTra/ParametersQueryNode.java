package SyviTra;

/**
 * The tree of a PARAMETERS statement: its whole text, kept as written and rendered back unchanged.
 */
public class ParametersQueryNode extends RawTextClause {
	public ParametersQueryNode(TokenReader reader, SqlParseContext options) throws Exception {
		super(reader, options);
	}

	protected ParametersQueryNode(SqlParseContext options) {
		super(options);
	}

	@Override
	public Object clone() {
		ParametersQueryNode clone = new ParametersQueryNode(getContext());
		clone.copyFrom(this);
		return clone;
	}
}
