package SyviTra;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks a statement for the values it ties to the columns of its table: each value an INSERT gives
 * a column and each value an UPDATE assigns goes to the visitors' visitColumn, and each comparison
 * in the WHERE condition of a SELECT, UPDATE or DELETE goes to the comparison handler. A column
 * that cannot be looked up goes to the visitors' visitError, which decides whether the walk stops.
 */
public class ExpressionWalker {
	/**
	 * Handles a comparison of the WHERE condition.
	 */
	public interface ComparisonHandler {
		void visit(VisitContext ctx, ComparisonExpression comparison) throws ConfigException;
	}

	private final Command node;
	private final ExprContext metadata;
	private final List<ExpressionRewriter> visitors = new ArrayList<ExpressionRewriter>();
	private ComparisonHandler comparisons;

	public ExpressionWalker(ProviderSession session, Command node) {
		this.node = node;
		this.metadata = new CachingMetadataSource((ConnectionView) session);
	}

	public void addVisitor(ExpressionRewriter visitor) {
		visitors.add(visitor);
	}

	public void onComparison(ComparisonHandler handler) {
		comparisons = handler;
	}

	/**
	 * The values of an INSERT without a column list are tied to no column name.
	 */
	public void walk() throws ConfigException {
		if (node instanceof InsertNode) {
			InsertNode insert = (InsertNode) node;
			VisitContext ctx = new VisitContext(metadata, insert.getTarget());
			List<String> columns = insert.insert.getColumns();
			if (insert.values != null) {
				for (Operand[] row : insert.values.getRows()) {
					for (int i = 0; i < row.length; i++) {
						visitColumn(ctx, columns != null && i < columns.size() ? columns.get(i) : null, row[i]);
					}
				}
			}
		} else if (node instanceof UpdateNode) {
			UpdateNode update = (UpdateNode) node;
			VisitContext ctx = new VisitContext(metadata, update.getTarget());
			for (Assignment assignment : update.update.getAssignments()) {
				visitColumn(ctx, assignment.getColumn(), assignment.getValue());
			}
			walk(ctx, update.getWhere() == null ? null : update.getWhere().getCondition());
		} else if (node instanceof DeleteNode) {
			DeleteNode delete = (DeleteNode) node;
			walk(new VisitContext(metadata, delete.getTarget()), delete.getWhere() == null ? null : delete.getWhere().getCondition());
		} else if (node instanceof QueryNode) {
			QueryNode query = (QueryNode) node;
			walk(new VisitContext(metadata, query.getTable()), query.getWhere() == null ? null : query.getWhere().getCondition());
		}
	}

	private void visitColumn(VisitContext ctx, String column, Operand value) throws ConfigException {
		Expression expr = new Expression(value, column);
		TableInfo info;
		try {
			info = ctx.resolve(column);
		} catch (ConfigException e) {
			if (stopsAt(ctx, expr, e)) {
				throw e;
			}
			return;
		}
		for (ExpressionRewriter visitor : visitors) {
			visitor.visitColumn(ctx, ctx.getTable(), expr, info);
		}
	}

	private void walk(VisitContext ctx, Operand condition) throws ConfigException {
		if (condition instanceof BinaryExpression) {
			walk(ctx, ((BinaryExpression) condition).getLeft());
			walk(ctx, ((BinaryExpression) condition).getRight());
		} else if (condition instanceof NotExpression) {
			walk(ctx, ((NotExpression) condition).getOperand());
		} else if (condition instanceof OperandWrapper) {
			walk(ctx, ((OperandWrapper) condition).getOperand());
		} else if (condition instanceof ComparisonExpression && comparisons != null) {
			try {
				comparisons.visit(ctx, (ComparisonExpression) condition);
			} catch (ConfigException e) {
				if (stopsAt(ctx, new Expression(condition, null), e)) {
					throw e;
				}
			}
		}
	}

	/**
	 * True unless a visitor clears the flag.
	 */
	private boolean stopsAt(VisitContext ctx, Expression expr, ConfigException e) {
		boolean[] stopWalking = { true };
		for (ExpressionRewriter visitor : visitors) {
			visitor.visitError(ctx, ctx.getTable(), expr, e, stopWalking);
		}
		return stopWalking[0];
	}
}
