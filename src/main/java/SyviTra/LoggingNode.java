package SyviTra;

/**
 * The tree of a LOGGING statement: its whole text, kept as written and rendered back unchanged.
 */
public class LoggingNode extends RawTextClause {
	public LoggingNode(TokenReader reader, SqlParseContext options) throws Exception {
		super(reader, options);
	}

	protected LoggingNode(SqlParseContext options) {
		super(options);
	}

	@Override
	public Object clone() {
		LoggingNode clone = new LoggingNode(getContext());
		clone.copyFrom(this);
		return clone;
	}
}
