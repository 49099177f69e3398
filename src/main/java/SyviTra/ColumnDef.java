package SyviTra;

/**
 * A column of a script operation's input or output: its name and its XML schema type (empty for text).
 */
class ColumnDef {
	public String name;
	public String type;
	/** The most characters a value holds, for a system table's text columns. */
	public int size;

	ColumnDef(String name, String type) {
		this.name = name;
		this.type = type;
	}
}
