package SyviTra;

/**
 * A relation standing for the columns of a table reference (its schema), under a name and
 * optionally an alias; columns, when given, limit it to those columns.
 */
public class SchemaRelation extends Relation {
	private final TableReference schema;
	private final String[] columns;
	private final boolean nameOverride;

	public SchemaRelation(TableReference schema, String name, String alias, String[] columns, boolean nameOverride) {
		super(name, alias);
		this.schema = schema;
		this.columns = columns;
		this.nameOverride = nameOverride;
	}

	public SchemaRelation(TableReference schema, String name) {
		this(schema, name, null, null, false);
	}

	@Override
	public TableReference getSchema() {
		return schema;
	}

	public String[] getColumns() {
		return columns;
	}

	@Override
	public Object clone() {
		return new SchemaRelation(schema, name, alias, columns, nameOverride);
	}
}
