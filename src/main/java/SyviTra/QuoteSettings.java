package SyviTra;

/**
 * How a dialect writes names and parameters into its statements: the identifier format, in which
 * %s stands for the name (as "[%s]"), and the parameter marker.
 */
public class QuoteSettings {
	private final String identifierFormat;
	private final String parameterMarker;
	/** The dialect's further quoting flags, in the order it gives them. */
	private final boolean[] flags;

	public QuoteSettings(String identifierFormat, String parameterMarker, boolean... flags) {
		this.identifierFormat = identifierFormat;
		this.parameterMarker = parameterMarker;
		this.flags = flags;
	}

	/** The name in the identifier format; null stays null. */
	public String quote(String name) {
		return name == null ? null : String.format(identifierFormat, name);
	}

	/** The name without the format's quotes around it, if it has them. */
	public String unquote(String name) {
		int at = identifierFormat.indexOf("%s");
		String open = identifierFormat.substring(0, at);
		String close = identifierFormat.substring(at + 2);
		if (name != null && name.length() >= open.length() + close.length() && name.startsWith(open) && name.endsWith(close)) {
			return name.substring(open.length(), name.length() - close.length());
		}
		return name;
	}
}
