package SyviTra;

/**
 * A node of a parsed statement tree; SqlNode is another name of this class. toString renders the
 * node as SQL in the default dialect.
 */
public abstract class Command implements Cloneable {
	protected SqlParseContext context;

	protected Command(SqlParseContext context) {
		this.context = context;
	}

	public SqlParseContext getContext() {
		return context;
	}

	/**
	 * Nodes take no part in a visit unless they override this.
	 */
	public void accept(SettingVisitor visitor) throws Exception {
	}

	/**
	 * The parameter markers of the statement, in the order they stand in its SQL text.
	 */
	public ExpressionList<ParameterNode> getParameterNodes() {
		ExpressionList<ParameterNode> found = new ExpressionList<>();
		TokenReader reader = new TokenReader(toString());
		for (Token t = reader.next(); !t.isEnd(); t = reader.next()) {
			if (t.type == Token.PARAMETER) {
				found.add(new ParameterNode(t.text.equals("?") ? null : t.text.substring(1)));
			}
		}
		return found;
	}

	@Override
	public abstract Object clone();

	protected void copyFrom(Command source) {
		this.context = source.context;
	}

	@Override
	public String toString() {
		try {
			return new SqlWriter(null).formatCommand(this);
		} catch (Exception e) {
			return getClass().getSimpleName();
		}
	}
}
