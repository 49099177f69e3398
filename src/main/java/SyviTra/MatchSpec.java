/*
 * Immutable match criterion built only through the factories: ofAll gives a match-everything spec
 * with a null value, while of stores a value and a case flag, which defaults to case-sensitive.
 */
package SyviTra;

public class MatchSpec {
	private final boolean matchAll;
	private final String value;
	private final boolean ignoreCase;

	public static MatchSpec ofAll() {
		return new MatchSpec(true, null, false);
	}
	
	public static MatchSpec of(String value) {
		return of(value, false);
	}
	
	public static MatchSpec of(String value, boolean ignoreCase) {
		return new MatchSpec(false, value, ignoreCase);
	}

	private MatchSpec(boolean matchAll, String value, boolean ignoreCase) {
		this.matchAll = matchAll;
		this.value = value;
		this.ignoreCase = ignoreCase;
	}
	
	public boolean isMatchAll() {
		return matchAll;
	}
	
	public String getValue() {
		return value;
	}
	
	public boolean isIgnoreCase() {
		return ignoreCase;
	}
}
