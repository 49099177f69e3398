/*
 * A rewrite pass that wraps each command in Sql and hands it to InClauseTransformer.
 */
package SyviTra;

import java.util.List;

/**
 * Optimization pass - converts (a or .. or z) expressions to a IN (..) expressions.
 */
public final class InClauseRewriter extends BaseRewriter
{
    public InClauseRewriter(ExprContext unit, List<Exception> errors)
    {
        super(AliasOption.ReplaceOrLogicalOperatorWithInClause, unit, errors);
    }

    @Override
    public void rewrite(Command node, ExecutionContext statement)
    {
        try
        {
            InClauseTransformer filter = new InClauseTransformer();
            filter.transform(new Sql(node));
        }
        catch (Exception exc)
        {
            // Any Exception is recorded in the shared errors list instead of propagating to the
            // caller.
            errors.add(exc);
        }
    }

    @Override
    protected boolean isApplicable(Command node)
    {
        // Applies to exactly the commands isSupportedCommand accepts.
        return isSupportedCommand(node);
    }
}
