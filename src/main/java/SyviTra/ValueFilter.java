package SyviTra;

/**
 * A filter on column values; a vector tells through matchesAt whether its value at a row
 * satisfies a filter's matcher.
 */
public class ValueFilter {
	public interface Matcher {
	}
}
