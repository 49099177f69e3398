package SyviTra;

import java.util.List;

final class ObjectNameResolver extends BaseRewriter {

  public ObjectNameResolver(ExprContext exprContext, List<Exception> errors) {
    super(AliasOption.ResolveObjectNames, exprContext, errors);
  }

  @Override
  public void rewrite(SqlNode node, ExecutionContext ctx) {
    new ObjectRenamer(null, errors).apply(node, exprContext, ctx);
  }

  @Override
  protected boolean accept(SqlNode node) {
    return isTableName(node) || isColumnName(node);
  }
}
