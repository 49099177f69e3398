package SyviTra;

/**
 * How a system-table query narrows a name column: an exact name (column = value) or a search
 * pattern (column LIKE pattern); both are null when the query does not narrow it.
 */
public class NameFilter {
	public String value;
	public String pattern;
}
