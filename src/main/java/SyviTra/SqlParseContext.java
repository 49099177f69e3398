package SyviTra;

/**
 * The context a connection gives the SQL parser: the options its tokenizer reads text with.
 */
public class SqlParseContext {
	private final ParseOptions parseOptions;

	public SqlParseContext(ParseOptions parseOptions) {
		this.parseOptions = parseOptions;
	}

	public ParseOptions getParseOptions() {
		return parseOptions;
	}
}
