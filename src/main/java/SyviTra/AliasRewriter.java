/*
 * Delegates rewriting of a command to a SelectAliasRewriter aimed at one query clause, run through
 * executeSafely with this rewriter's context and error list. The GROUPBY and ORDERBY options pick
 * those clauses, and every other option picks HAVING.
 */
package SyviTra;

import java.util.List;

public final class AliasRewriter extends BaseRewriter {
	public AliasRewriter(ExprContext context, List<Exception> errors, AliasOption option) {
		super(option, context, errors);
	}

	@Override
	public void rewrite(Command rewriting, ExecutionContext state) {
		QueryClause clause = option == AliasOption.ReplaceAliasInGroupBy ? QueryClause.GROUPBY
				: option == AliasOption.ReplaceAliasInOrderBy ? QueryClause.ORDERBY : QueryClause.HAVING;
		SelectAliasRewriter rewriter = new SelectAliasRewriter(null, errors, clause);
		rewriter.executeSafely(rewriting, context, state);
	}

	@Override
	protected boolean isApplicable(Command rewriting) {
		return isSupportedCommand(rewriting);
	}
}
