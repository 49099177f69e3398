package SyviTra;

import java.util.List;

/**
 * Turns a GROUP BY that groups no aggregate into DISTINCT: SELECT a FROM t GROUP BY a becomes
 * SELECT DISTINCT a FROM t. Only a query with no HAVING whose select items all are the one group
 * item is rewritten; queries nested in it are handled the same way.
 */
final class GroupByRewriter extends ChainedErrorHandler {
	GroupByRewriter(ChainedErrorHandler parent, List<Exception> errors) {
		super(parent, errors);
	}

	@Override
	public void execute(Command node, ExprContext ctx, ExecutionContext state) throws Exception {
		if (!(node instanceof QueryNode)) {
			return;
		}
		QueryNode query = (QueryNode) node;
		new CopyVisitor(this, errors, ctx, state).visit(query);
		if (query.groupBy == null || query.groupBy.getItems().size() != 1 || query.having != null || query.columns.isEmpty()) {
			return;
		}
		String item = query.groupBy.getItems().get(0).toString();
		for (Expression column : query.columns) {
			if (!column.getValue().toString().equals(item)) {
				return;
			}
		}
		query.distinct = true;
		query.groupBy = null;
	}
}
