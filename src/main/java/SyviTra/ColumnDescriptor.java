package SyviTra;

/**
 * A table or view a dialect's table list names.
 */
public class ColumnDescriptor {
	private final String catalog;
	private final String schema;
	private final String name;
	private final boolean table;

	public ColumnDescriptor(String catalog, String schema, String name, boolean table) {
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
		this.table = table;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getSchema() {
		return schema;
	}

	public String getName() {
		return name;
	}

	/** True for a table, false for a view. */
	public boolean isTable() {
		return table;
	}
}
