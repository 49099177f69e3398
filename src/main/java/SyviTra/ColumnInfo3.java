package SyviTra;

/**
 * A result column name taken apart: "prefix:name#n" gives the namespace prefix (null without
 * one) and the name without its value index.
 */
class ColumnInfo3 {
	public String prefix;
	public String name;
}
