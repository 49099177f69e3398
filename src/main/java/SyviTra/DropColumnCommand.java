/*
 * Builds a DROP_COLUMN alter statement over the given columns, forwarding the if-exists flag.
 */
package SyviTra;

public final class DropColumnCommand extends BaseAlterStatement {

  public DropColumnCommand(ExpressionList<Rule> columns, boolean ifExists) {
    super(StatementType.DROP_COLUMN, columns, false, true, ifExists);
  }
}
