/*
 * Runs an expression rewrite over a node as a check for ExpressionType.DistinctFrom. It records
 * failures in the shared error list instead of throwing, and limits itself to the node kinds
 * listed in isApplicable.
 */
package SyviTra;

import java.util.List;

public final class RuleVisitorCheck extends ErrorCollectingVisitor {
  public RuleVisitorCheck(JoinContext joinContext, List<Exception> errors) {
    super(ExpressionType.DistinctFrom, joinContext, errors);
  }

  @Override
  public void visit(SqlNode source, ExecutionContext context) {
    try {
      Sql ast = new Sql(source);
      new ExprRewriter()
          .rewrite(ast);
    } catch (Exception e) {
      // The exception is collected so that visiting other nodes can continue.
      exceptions.add(e);
    }
  }

  @Override
  protected boolean isApplicable(SqlNode node) {
    // Node types this check applies to:
    return node instanceof ContainerNode2
        || node instanceof UpdateNode
        || node instanceof AliasNode
        || node instanceof ExpressionNode
        || node instanceof ExtraNode;
  }
}
