package SyviTra;

import java.util.List;

final class ConcatFlattenVisitor extends BaseRewriter {

  public ConcatFlattenVisitor(JoinContext ctx, List<Exception> errors) {
    super(AliasOption.ConcatFlatten, ctx, errors);
  }

  @Override
  public void rewrite(Command command, ExecutionContext context) {
    // Each rewrite runs a new runner with no parent, sharing this visitor's error list.
    ConcatFlattenRunner runner = new ConcatFlattenRunner(null, errors);
    runner.run((QueryNode)command, joinContext, context);
  }

  @Override
  protected boolean accepts(Command statement) {
    return matches(statement);
  }
}
