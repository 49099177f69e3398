/*
 * Validates each criteria node and adds any exception to the shared error list instead of
 * throwing, so one bad node does not stop the rest.
 */
package SyviTra;

import java.util.List;

final class CriteriaRunner extends BaseRewriter {
  public CriteriaRunner(ExprContext joinContext, List<Exception> criteriaErrors) {
    super(AliasOption.Criteria, joinContext, criteriaErrors);
  }

  @Override
  public void rewrite(Command node, ExecutionContext executionContext) {
    Sql stmt = new Sql(node);
    try {
      new CriteriaValidator().validate(stmt);
    } catch (Exception e) {
      errors.add(e);
    }
  }

  @Override
  protected boolean isApplicable(Command node) {
    // Which nodes are handled is decided entirely by accepts.
    return isSupportedCommand(node);
  }
}
