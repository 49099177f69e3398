/*
 * Rewrite rule created with the WrapSubExpr alias option that runs an ExprRunner over each
 * supported command and collects any exception in errors instead of throwing it.
 */
package SyviTra;

import java.util.List;

final class SubExprWrapper extends BaseRewriter {

	public SubExprWrapper(ExprContext collector, List<Exception> warnings) {
		super(AliasOption.WrapSubExpr, collector, warnings);
	}

	@Override
	public void rewrite(Command node, ExecutionContext context) {
		try {
			new ExprRunner().run(new Sql(node));
		} catch (Exception e) {
			errors.add(e);
		}
	}

	@Override
	protected boolean isApplicable(Command node) {
		// Acceptance is delegated entirely to isSupportedCommand from the base rule.
		return isSupportedCommand(node);
	}
}
