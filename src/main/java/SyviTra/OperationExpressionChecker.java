/*
 * Rewriter stage for query and update commands. It runs OperationRewriter over the command wrapped
 * as Sql and adds any exception to the shared errors list instead of throwing it, so a failure
 * does not interrupt the caller.
 */
package SyviTra;

import java.util.List;

public final class OperationExpressionChecker extends BaseRewriter {
    public OperationExpressionChecker(ExprContext ctx, List<Exception> caughtExceptions) {
        super(AliasOption.OperationExpression, ctx, caughtExceptions);
    }

    @Override
    public void rewrite(Command command, ExecutionContext cmdCtx) {
        try {
            new OperationRewriter().rewrite(new Sql(command));
        } catch (Exception e) {
            errors.add(e);
        }
    }

    @Override
    protected boolean isApplicable(Command command) {
        return (command instanceof QueryNode || command instanceof UpdateNode);
    }
}
