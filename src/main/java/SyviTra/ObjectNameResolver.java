package SyviTra;

import java.util.List;

final class ObjectNameResolver extends BaseRewriter {

  public ObjectNameResolver(ExprContext exprContext, List<Exception> errors) {
    super(AliasOption.ResolveObjectNames, exprContext, errors);
  }

  @Override
  public void rewrite(Command node, ExecutionContext ctx) {
    new ObjectRenamer(null, errors).apply(node, exprContext, ctx);
  }

  @Override
  protected boolean accept(Command node) {
    return isTableName(node) || isColumnName(node);
  }
}
