package SyviTra;

/**
 * The context a connection gives the SQL parser: the options its tokenizer reads text with.
 */
public class ConnectionSettings6 {
	private final ParseOptions parseOptions;

	public ConnectionSettings6(ParseOptions parseOptions) {
		this.parseOptions = parseOptions;
	}

	public ParseOptions getParseOptions() {
		return parseOptions;
	}
}
