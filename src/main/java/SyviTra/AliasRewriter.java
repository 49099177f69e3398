package SyviTra;

import java.util.List;

public final class AliasRewriter extends BaseRewriter {
	public AliasRewriter(ExprContext context, List<Exception> errors, AliasOption option) {
		super(option, context, errors);
	}

	@Override
	public void rewriteClause(Command rewriting, ExprState state) {
		// The target clause comes from the option: group-by or order-by when selected, otherwise
		// HAVING.
		QueryClause clause = option == AliasOption.ReplaceAliasInGroupBy ? QueryClause.GROUPBY
				: option == AliasOption.ReplaceAliasInOrderBy ? QueryClause.ORDERBY : QueryClause.HAVING;
		// A fresh rewriter is made on every call, with no option of its own and the shared error
		// list.
		ClauseRewriter rewriter = new ClauseRewriter(null, errors, clause);
		rewriter.rewrite(rewriting, context, state);
	}

	@Override
	protected boolean isRewritable(Command rewriting) {
		return canRewrite(rewriting);
	}
}
