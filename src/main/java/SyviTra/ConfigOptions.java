package SyviTra;

/**
 * Options of a ColumnTypeRegistry: whether column names are listed grouped by the prefix that ends
 * at prefixSeparator.
 */
public class ConfigOptions {
	public boolean prefixGrouping = false;
	public String prefixSeparator = ".";
}
