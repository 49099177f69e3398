/*
 * Rewriter registered under AliasOption.ConcatFlatten. It applies to any command that
 * isSupportedCommand accepts and hands each one to a ConcatFlattenRunner that shares this
 * rewriter's error list.
 */
package SyviTra;

import java.util.List;

final class ConcatFlattenVisitor extends BaseRewriter {

  public ConcatFlattenVisitor(ExprContext ctx, List<Exception> errors) {
    super(AliasOption.ConcatFlatten, ctx, errors);
  }

  @Override
  public void rewrite(Command command, ExecutionContext context) {
    ConcatFlattenRunner runner = new ConcatFlattenRunner(null, errors);
    // The runner gets the expression context kept by the base class together with the execution
    // context passed in.
    runner.executeSafely(command, this.context, context);
  }

  @Override
  protected boolean isApplicable(Command statement) {
    return isSupportedCommand(statement);
  }
}
