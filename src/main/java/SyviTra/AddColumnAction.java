package SyviTra;

/**
 * The ADD COLUMN action of an ALTER TABLE statement.
 */
public final class AddColumnAction extends BaseAlterStatement {
	public AddColumnAction(ExpressionList<Rule> columns, boolean drop, boolean ifExists) {
		super(StatementType.ADD_COLUMN, columns, true, drop, ifExists);
	}
}
