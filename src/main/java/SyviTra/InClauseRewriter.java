package SyviTra;

import java.util.List;

/**
 * Optimization pass - converts (a or .. or z) expressions to a IN (..) expressions.
 */
public final class InClauseRewriter extends ErrorCollectingVisitor
{
    public InClauseRewriter(JoinContext unit, List<Exception> errors)
    {
        super(ExpressionType.ReplaceOrLogicalOperatorWithInClause, unit, errors);
    }

    @Override
    public void visit(SqlNode node, ExecutionContext statement)
    {
        // Failures are recorded in the shared error list instead of propagating, so the other
        // passes keep running.
        try
        {
            InClauseTransformer filter = new InClauseTransformer();
            filter.transform(new Sql(node));
        }
        catch (Exception exc)
        {
            errors.add(exc);
        }
    }

    @Override
    protected boolean accepts(SqlNode node)
    {
        return isApplicable(node);
    }
}
