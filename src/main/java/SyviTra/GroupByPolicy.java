package SyviTra;

import java.util.List;

/**
 * Applies the group-by rewrite only to rewritable queries with exactly one group item.
 */
public final class GroupByPolicy extends BaseRewriter
{
    public GroupByPolicy(final ExprContext context, final List<Exception> list) {
        super(AliasOption.EmptyGroupBy, context, list);
    }
    
    @Override
    public void rewrite(final Command command, final ExecutionContext state) {
        new GroupByRewriter(null, this.errors).executeSafely(command, this.context, state);
    }
    
    @Override
    protected boolean isApplicable(final Command command) {
        // A null or multi-item group list is left untouched.
        return isSupportedCommand(command) && ((QueryNode)command).groupBy != null && ((QueryNode)command).groupBy.getItems().size() == 1;
    }
}
