package SyviTra;

/**
 * The context of a dialect that no connection starts: the default parse options.
 */
public class DialectOptions extends SqlParseContext {
	public DialectOptions() {
		super(ParseOptions.DEFAULT);
	}
}
