package SyviTra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Walks a query and sorts its nodes into clauses. Each select item is offered to visitExpression
 * and each operand of the items and of the WHERE and HAVING conditions to visitOperand; a hook that
 * returns true lets the walk go on into the node's children. Subclasses file nodes with
 * addToClause; state holds what was filed, and INITIAL_STATE is the empty state a walk starts from.
 */
public abstract class ClauseVisitor {
	protected static final Map<ClauseKind, List<Object>> INITIAL_STATE = Collections.emptyMap();

	protected ConnectionView settings;
	protected Map<ClauseKind, List<Object>> state = INITIAL_STATE;

	public abstract void bind(ConnectionView con);

	public void visit(QueryNode query) {
		for (Expression item : query.getColumns()) {
			if (visitExpression(item, new VisitScope(query, QueryClause.COLUMNS))) {
				walk(item.getValue(), new VisitScope(query, QueryClause.COLUMNS));
			}
		}
		if (query.where != null) {
			walk(query.where.getCondition(), new VisitScope(query, QueryClause.CRITERIA));
		}
		if (query.having != null) {
			walk(query.having.getCondition(), new VisitScope(query, QueryClause.HAVING));
		}
	}

	private void walk(Operand op, VisitScope scope) {
		if (op == null || !visitOperand(op, scope)) {
			return;
		}
		if (op instanceof BinaryExpression) {
			walk(((BinaryExpression) op).getLeft(), scope);
			walk(((BinaryExpression) op).getRight(), scope);
		} else if (op instanceof ComparisonExpression) {
			walk(((ComparisonExpression) op).getLeft(), scope);
			walk(((ComparisonExpression) op).getRight(), scope);
		} else if (op instanceof NotExpression) {
			walk(((NotExpression) op).getOperand(), scope);
		} else if (op instanceof FunctionCall && ((FunctionCall) op).getArguments() != null) {
			for (Operand arg : ((FunctionCall) op).getArguments()) {
				walk(arg, scope);
			}
		}
	}

	/**
	 * Returns whether the walk goes on into the operand's children.
	 */
	protected boolean visitOperand(Operand op, VisitScope scope) {
		return true;
	}

	/**
	 * Returns whether the walk goes on into the select item's value.
	 */
	protected boolean visitExpression(Expression exp, VisitScope scope) {
		return true;
	}

	protected void addToClause(Object node, ClauseKind kind) {
		if (state == INITIAL_STATE) {
			state = new EnumMap<ClauseKind, List<Object>>(ClauseKind.class);
		}
		state.computeIfAbsent(kind, k -> new ArrayList<Object>()).add(node);
	}

	/**
	 * The nodes filed under the clause, in the order they were found.
	 */
	public List<Object> getClause(ClauseKind kind) {
		return state.getOrDefault(kind, Collections.emptyList());
	}
}
