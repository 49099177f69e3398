package SyviTra;

import java.util.List;

/**
 * Runs a handler on every query nested in a query (TreeWalker is another name of this class):
 * derived tables of FROM and its joins, WITH queries, UNION parts and subqueries in the select
 * list, WHERE and HAVING. A failure of the handler on a nested query is collected in the error
 * list, and the walk goes on.
 */
final class CopyVisitor {
	private final ChainedErrorHandler handler;
	private final List<Exception> errors;
	private final ExprContext context;
	private final ExecutionContext state;

	CopyVisitor(ChainedErrorHandler handler, List<Exception> errors, ExprContext context, ExecutionContext state) {
		this.handler = handler;
		this.errors = errors;
		this.context = context;
		this.state = state;
	}

	void visit(Command node) {
		if (!(node instanceof QueryNode)) {
			return;
		}
		QueryNode query = (QueryNode) node;
		if (query.from != null) {
			for (TableReference table : query.from.getTables()) {
				run(table.getQuery());
			}
			for (JoinClause join : query.from.getJoins()) {
				run(join.getTable().getQuery());
				visit(join.getCondition());
			}
		}
		for (TableReference with : query.with) {
			run(with.getQuery());
		}
		for (UnionClause union : query.unions) {
			run(union.getQuery());
		}
		for (Expression item : query.columns) {
			visit(item.getValue());
		}
		visit(query.where == null ? null : query.where.getCondition());
		visit(query.having == null ? null : query.having.getCondition());
	}

	private void visit(Operand node) {
		if (node instanceof SubqueryExpression) {
			run(((SubqueryExpression) node).getQuery());
		} else if (node instanceof BinaryExpression) {
			visit(((BinaryExpression) node).getLeft());
			visit(((BinaryExpression) node).getRight());
		} else if (node instanceof ComparisonExpression) {
			visit(((ComparisonExpression) node).getLeft());
			visit(((ComparisonExpression) node).getRight());
		} else if (node instanceof NotExpression) {
			visit(((NotExpression) node).getOperand());
		} else if (node instanceof FunctionCall && ((FunctionCall) node).getArguments() != null) {
			for (Operand arg : ((FunctionCall) node).getArguments()) {
				visit(arg);
			}
		}
	}

	private void run(QueryNode query) {
		if (query == null) {
			return;
		}
		try {
			handler.execute(query, context, state);
		} catch (Exception e) {
			if (errors != null) {
				errors.add(e);
			}
		}
	}
}
