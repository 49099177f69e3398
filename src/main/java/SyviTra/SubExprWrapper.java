package SyviTra;

import java.util.List;

final class SubExprWrapper extends ErrorCollectingVisitor {

	public SubExprWrapper(JoinContext collector, List<Exception> warnings) {
		super(ExpressionType.WrapSubExpr, collector, warnings);
	}

	@Override
	public void apply(Command node, ExecutionContext context) {
		try {
			// Any failure while running the wrapped node is collected into errors instead of
			// propagating. Later nodes are still visited.
			new ExprRunner().run(new Sql(node));
		} catch (Exception e) {
			errors.add(e);
		}
	}

	@Override
	protected boolean accepts(Command node) {
		// Acceptance is delegated entirely to canApply from the base visitor.
		return canApply(node);
	}
}
