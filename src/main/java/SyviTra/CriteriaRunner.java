/*
 * Validates each criteria node and adds any exception to the shared error list instead of
 * throwing, so one bad node does not stop the rest.
 */
package SyviTra;

import java.util.List;

final class CriteriaRunner extends BaseRewriter {
  public CriteriaRunner(JoinContext joinContext, List<Exception> criteriaErrors) {
    super(ExpressionType.Criteria, joinContext, criteriaErrors);
  }

  @Override
  public void runCriteria(SqlNode node, ExecutionContext executionContext) {
    SqlStatement stmt = new SqlStatement(node);
    try {
      new CriteriaValidator().validate(stmt);
    } catch (Exception e) {
      errors.add(e);
    }
  }

  @Override
  protected boolean matches(SqlNode node) {
    // Which nodes are handled is decided entirely by accepts.
    return this.accepts(node);
  }
}
