package SyviTra;

/**
 * The base of a CREATE TABLE tree: the table, its name, and the column definitions.
 */
public abstract class CreateNode extends Command {
	protected TableReference dialect;
	protected String formatName;

	protected CreateNode(SqlParseContext context) {
		super(context);
	}

	public TableReference getTable() {
		return dialect;
	}

	public void setTable(TableReference table) {
		this.dialect = table;
	}

	public abstract boolean isIfNotExists();

	public abstract ExpressionList<Rule> getColumns();

	public abstract void setColumns(ExpressionList<Rule> columns);
}
