package SyviTra;

import java.util.List;

/**
 * Rewriter for right joins.
 */
final class RightJoinNode extends BaseRewriter {

  public RightJoinNode(final ExprContext context, final List<Exception> exceptions) {
    super(AliasOption.RightJoin, context, exceptions);
  }


  @Override
  public void rewrite(final Command command, final ExecutionContext state) {

    // Assumes every matched command is a QueryNode; any other Command makes the cast throw.
    new RightJoinRewriter(null, this.errors).executeSafely((QueryNode) command, context, state);
  }


  @Override
  protected boolean isApplicable(final Command command) {
    return hasJoinType(command);
  }
}
