package SyviTra;

/**
 * AlterColumnStatement contains the SQL syntax for an ALTER COLUMN statement.
 */
public final class AlterColumnStatement extends BaseAlterStatement {
  /**
   * Constructs the parsed syntax for an ALTER COLUMN statement.
   * @param columns List of columns to be altered.
   */
  public AlterColumnStatement(ExpressionList<Rule> columns) {
    // Passes the column list with all three base flags false.
    super(StatementType.ALTER_COLUMN, columns, false, false, false);
  }
}
