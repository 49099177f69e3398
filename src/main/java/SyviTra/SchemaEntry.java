package SyviTra;

/**
 * A schema a connection's metadata lists: its catalog, name and an optional description.
 */
public class SchemaEntry {
	private final String catalog;
	private final String name;
	private final String description;

	public SchemaEntry(String catalog, String name, String description) {
		this.catalog = catalog;
		this.name = name;
		this.description = description;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getName() {
		return name;
	}
}
