/*
 * Rewriter registered under the AppendNestedQueryTableName option. rewrite hands the command to a
 * NestedQueryRewriter that shares this rewriter's error list. isApplicable rejects unsupported
 * commands and DISTINCT queries that select exactly one column.
 */
package SyviTra;

import java.util.List;

/**
 * Rewriter that appends a table name to nested query tables.
 */
final class NestedQueryTableAppender extends BaseRewriter
{
    public NestedQueryTableAppender(ExprContext exprContext, List<Exception> errors)
    {
        super(AliasOption.AppendNestedQueryTableName, exprContext, errors);
    }

    @Override
    public void rewrite(Command n, ExecutionContext ctxt)
    {
        NestedQueryRewriter rewriter = new NestedQueryRewriter(null, errors);
        rewriter.executeSafely(n, context, ctxt);
    }

    @Override
    protected boolean isApplicable(Command node)
    {
        if (!isSupportedCommand(node))
        {
            return false;
        }

        QueryNode query = (QueryNode) node;
        if (query.distinct &&
            query.getColumns().size() == 1)
        {
            return false;
        }

        return true;
    }
}
