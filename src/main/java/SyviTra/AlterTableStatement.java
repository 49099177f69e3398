package SyviTra;

/**
 * ALTER TABLE name followed by one action: adding, altering, renaming or dropping columns.
 */
class AlterTableStatement extends Command {
	private TableReference table;
	private Command action;
	private boolean ifExists;

	public AlterTableStatement(SqlParseContext context) {
		super(context);
	}

	public AlterTableStatement(boolean ifExists, Command action) {
		super(null);
		this.ifExists = ifExists;
		this.action = action;
	}

	public void setTable(TableReference table) {
		this.table = table;
	}

	public void setAction(Command action) {
		this.action = action;
	}

	public String toSql() {
		String text = action instanceof BaseAlterStatement ? ((BaseAlterStatement) action).toSql() : ((RenameColumnAction) action).toSql();
		return "ALTER TABLE " + (ifExists ? "IF EXISTS " : "") + table.toQuotedString('`') + " " + text;
	}

	@Override
	public Object clone() {
		AlterTableStatement clone = new AlterTableStatement(ifExists, action);
		clone.copyFrom(this);
		clone.table = table;
		return clone;
	}
}
