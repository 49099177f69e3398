/*
 * Rewrite rule keyed to SemiAntiJoinEXISTS: isApplicable tests the command tree with a Predicate
 * visitor, and rewrite applies a chain of nested operators to it, casting it to QueryNode.
 */
package SyviTra;

import java.util.List;

final class SemiAntiJoinExistsRule extends BaseRewriter {
    public SemiAntiJoinExistsRule(ExprContext context, List<Exception> errors) {
        super(AliasOption.SemiAntiJoinEXISTS, context, errors);
    }

    @Override
    public void rewrite(Command tree, ExecutionContext context) {
        // Each operator is constructed around the previous one, and the outermost JoinOperator is
        // applied.
        FilterOperator op = new FilterOperator(AliasOption.SemiAntiJoinEXISTS, null, errors);
        ProjectOperator pop = new ProjectOperator(op, errors);
        ExchangeOperator exchangeOp = new ExchangeOperator(pop, errors);
        new JoinOperator(exchangeOp, errors).apply((QueryNode) tree, this.context, context);
    }

    @Override
    protected boolean isApplicable(Command tree) {
        Predicate pred = new Predicate();
        try {
            pred.visit(tree);
        } catch (Exception ex) {
            errors.add(ex);
        }

        // A failed visit is recorded in errors rather than thrown, and pred.matches() still
        // decides the result.
        return pred.matches();
    }
}
