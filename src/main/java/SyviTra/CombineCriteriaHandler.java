/*
 * Rewriter for the CombineCriteria alias option: on a supported root command it hands the root to
 * a CriteriaCombiner, which adds its problems to the shared error list.
 */
package SyviTra;

import java.util.List;

final class CombineCriteriaHandler extends BaseRewriter {
	public CombineCriteriaHandler(ExprContext ctx, List<Exception> errors) {
		super(AliasOption.CombineCriteria, ctx, errors);
	}

	@Override
	public void rewrite(Command root, ExecutionContext state) {
		new CriteriaCombiner(null, context, root).combine(root, errors, state);
	}

	@Override
	protected boolean isApplicable(Command root) {
		return isSupportedCommand(root);
	}
}
