package SyviTra;

/**
 * The RENAME COLUMN action of an ALTER TABLE statement.
 */
class RenameColumnAction extends Command {
	private final ColumnIdentifier oldName;
	private final ColumnIdentifier newName;

	public RenameColumnAction(ColumnIdentifier oldName, ColumnIdentifier newName) {
		super(null);
		this.oldName = oldName;
		this.newName = newName;
	}

	public String toSql() {
		return "RENAME COLUMN " + oldName.toSql() + " TO " + newName.toSql();
	}

	/** The action is immutable, so it is its own copy. */
	@Override
	public Object clone() {
		return this;
	}
}
