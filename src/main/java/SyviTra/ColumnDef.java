package SyviTra;

/**
 * A column of a script operation's input or output: its name and its XML schema type (empty for text).
 */
class ColumnDef {
	public String name;
	public String type;

	ColumnDef(String name, String type) {
		this.name = name;
		this.type = type;
	}
}
