package SyviTra;

import java.util.List;

/**
 * Rewriter for SemiAntiJoinIN operators.
 */
final class SemiAntiJoinInOperator extends BaseRewriter {

  /**
   * Constructs a rewriter for SemiAntiJoinIN operators.
   * @param exprContext The expression context.
   * @param errors list of errors.
   */
  public SemiAntiJoinInOperator(ExprContext exprContext, List<Exception> errors) {
    super(AliasOption.SemiAntiJoinIN, exprContext, errors);
  }

  /**
   * Rewrites the command object.
   * @param cmd A Command object to be rewritten.
   * @param batch contains a context of the current batch.
   */
  @Override
  public void rewrite(Command cmd, ExecutionContext batch) {

    // A chain is built: filter, then projection, then exchange, then join. Only the outermost join
    // performs the rewrite.
    FilterOperator rewrittenObj = new FilterOperator(AliasOption.SemiAntiJoinIN, null, errors);

    final ProjectOperator projection = new ProjectOperator(rewrittenObj, errors);
    final ExchangeOperator exchange = new ExchangeOperator(projection, errors);
    final JoinOperator join = new JoinOperator(exchange, errors);

    join.apply((QueryNode) cmd, context, batch);
  }

  /**
   * Validation of the predicate statement.
   * @param parentCmd The query to check.
   * @return the result of the predicate check.
   */
  @Override
  protected boolean isApplicable(Command parentCmd) {
    final Predicate predicate = new Predicate();
    try {
      // Visitor failures are collected in the errors list rather than thrown. The result still
      // depends on predicate.matches().
      predicate.visit(parentCmd);
    } catch (Exception ex) {
      errors.add(ex);          // add the exception to errors list
    }
    return predicate.matches();
  }
}
