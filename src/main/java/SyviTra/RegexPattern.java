package SyviTra;

import java.util.regex.Pattern;

/**
 * A compiled regular expression; the flags are those of java.util.regex.Pattern (2 ignores case).
 */
public class RegexPattern {
	private final Pattern pattern;

	public RegexPattern(String regex, int flags) {
		this.pattern = Pattern.compile(regex, flags);
	}

	/**
	 * True when the whole text matches.
	 */
	public boolean matches(String text) {
		return pattern.matcher(text).matches();
	}

	/**
	 * A scanner positioned on the first match in the text.
	 */
	public RegexScanner matcher(String text) {
		return new RegexScanner(text, pattern.matcher(text));
	}

	public RegexScanner scan(String text) {
		return matcher(text);
	}
}
