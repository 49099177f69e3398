package SyviTra;

/**
 * The format of a dialect: the pattern identifiers are quoted with, the pattern named parameters
 * are written with, and its feature flags. DialectEventHandler is another name of this class.
 */
public class DialectRegistry implements Cloneable {
	public static final DialectRegistry DEFAULT = new DialectRegistry("\"%s\"", "@{0}");
	public static final DialectRegistry MYSQL = new DialectRegistry("`%s`", "@{0}");

	private String quotePattern;
	private final String parameterPattern;
	private final boolean[] flags;

	public DialectRegistry(String quotePattern, String parameterPattern, boolean... flags) {
		this.quotePattern = quotePattern;
		this.parameterPattern = parameterPattern;
		this.flags = flags;
	}

	public DialectRegistry getFeatures() {
		return new DialectRegistry(quotePattern, parameterPattern, flags.clone());
	}

	public String getQuotePattern() {
		return quotePattern;
	}

	public void setQuotePattern(String quotePattern) {
		this.quotePattern = quotePattern;
	}

	/**
	 * Quotes an identifier with the pattern; a closing quote inside the name is doubled.
	 */
	public String quote(String name) {
		String close = quotePattern.substring(quotePattern.indexOf("%s") + 2);
		return String.format(quotePattern, close.isEmpty() ? name : name.replace(close, close + close));
	}

	/**
	 * Writes a named parameter (without its prefix) with the parameter pattern.
	 */
	public String parameter(String name) {
		return java.text.MessageFormat.format(parameterPattern, name);
	}
}
