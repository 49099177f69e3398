package SyviTra;

/**
 * A result column name taken apart: "prefix:name#n" gives the namespace prefix (null without
 * one) and the name without its value index.
 */
class ColumnNameParts {
	public String prefix;
	public String name;
}
