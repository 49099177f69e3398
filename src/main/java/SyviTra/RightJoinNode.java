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
  public void rewrite(final Command command, final ExprState state) {

    // Assumes every matched command is a QueryNode; any other Command makes the cast throw.
    new JoinRewriter(null, context).apply((QueryNode) command, this.exceptions, state);
  }


  @Override
  protected boolean matches(final Command command) {
    return hasJoinType(command);
  }
}
