/*
 * Runs an expression rewrite over a node as a check for AliasOption.DistinctFrom. It records
 * failures in the shared error list instead of throwing, and limits itself to the node kinds
 * listed in isApplicable.
 */
package SyviTra;

import java.util.List;

public final class RuleVisitorCheck extends BaseRewriter {
  public RuleVisitorCheck(ExprContext joinContext, List<Exception> errors) {
    super(AliasOption.DistinctFrom, joinContext, errors);
  }

  @Override
  public void rewrite(Command source, ExecutionContext context) {
    try {
      Sql ast = new Sql(source);
      new ExprRewriter()
          .rewrite(ast);
    } catch (Exception e) {
      // The exception is collected so that visiting other nodes can continue.
      errors.add(e);
    }
  }

  @Override
  protected boolean isApplicable(Command node) {
    // Node types this check applies to:
    return node instanceof InsertNode
        || node instanceof UpdateNode
        || node instanceof DeleteNode
        || node instanceof QueryNode;
  }
}
