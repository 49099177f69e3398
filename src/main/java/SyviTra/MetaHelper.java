package SyviTra;

/**
 * Writes table names for a dialect: the catalog and schema parts are written only where the
 * dialect's database has them, each part quoted as the dialect quotes names.
 */
public class MetaHelper {
	private final JdbcDialect dialect;
	private final boolean catalogs;
	private final boolean schemas;

	public MetaHelper(JdbcDialect dialect, boolean catalogs, boolean schemas) {
		this.dialect = dialect;
		this.catalogs = catalogs;
		this.schemas = schemas;
	}

	/** The table's dotted name, as "[cat].[schema].[name]" where all three apply. */
	public String qualify(TableReference table) {
		StringBuilder name = new StringBuilder();
		if (catalogs && !StringUtils.isNullOrEmpty(table.getCatalog())) {
			name.append(dialect.quote(table.getCatalog())).append('.');
		}
		if (schemas && !StringUtils.isNullOrEmpty(table.getSchema())) {
			name.append(dialect.quote(table.getSchema())).append('.');
		}
		return name.append(dialect.quote(table.getName())).toString();
	}
}
