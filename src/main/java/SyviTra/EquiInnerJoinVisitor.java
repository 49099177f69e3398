/*
 * Rewriter registered under AliasOption.EquiInnerJoin. For each command accepted by isApplicable,
 * rewrite hands it to a new EquiJoinRewriter, which reports into the
 * shared error list.
 */
package SyviTra;

import java.util.List;

final class EquiInnerJoinVisitor extends BaseRewriter {
    public EquiInnerJoinVisitor(final ExprContext context, final List<Exception> visitorExceptions) {
        super(AliasOption.EquiInnerJoin, context, visitorExceptions);
    }

    @Override
    public void rewrite(final Command command, final ExecutionContext state) {
        new EquiJoinRewriter(null, errors).executeSafely(
                command, context, state);
    }

    @Override
    protected boolean isApplicable(final Command command) {
        return isSupportedCommand(command);
    }
}
