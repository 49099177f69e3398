package SyviTra;

/**
 * The kinds of objects a connection lists, as SQLTables reports them for the type pattern "%".
 */
public class ObjectNames {
	private final String[] tableTypes;
	private final String[] viewTypes;

	public ObjectNames(String[] tableTypes, String[] viewTypes) {
		this.tableTypes = tableTypes;
		this.viewTypes = viewTypes;
	}

	public String[] getTableTypes() {
		return tableTypes;
	}

	public String[] getViewTypes() {
		return viewTypes;
	}
}
