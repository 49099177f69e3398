/*
 * Applies only to supported commands, passing each to an ObjectRenamer through executeSafely with
 * this rewriter's context and error list.
 */
package SyviTra;

import java.util.List;

final class ObjectNameResolver extends BaseRewriter {

  public ObjectNameResolver(ExprContext exprContext, List<Exception> errors) {
    super(AliasOption.ResolveObjectNames, exprContext, errors);
  }

  @Override
  public void rewrite(Command node, ExecutionContext ctx) {
    new ObjectRenamer(null, errors).executeSafely(node, context, ctx);
  }

  @Override
  protected boolean isApplicable(Command node) {
    return isSupportedCommand(node);
  }
}
