package SyviTra;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds contradictory criteria: a WHERE whose AND chain compares one operand for equality with
 * two different constants can match no row, so it is replaced by FALSE.
 */
final class CriteriaVisitor {
	void visit(Sql sql) {
		QueryNode query = sql.asSelect();
		if (query != null && query.where != null && contradicts(query.where.getCondition(), new HashMap<String, ConstantNode>())) {
			query.where = new WhereClause(new ConstantNode(ValueType.BOOLEAN, "FALSE"));
		}
	}

	private static boolean contradicts(Operand node, Map<String, ConstantNode> values) {
		if (node instanceof BinaryExpression && ((BinaryExpression) node).getOperator() == LogicalOperator.And) {
			return contradicts(((BinaryExpression) node).getLeft(), values) || contradicts(((BinaryExpression) node).getRight(), values);
		}
		if (node instanceof ComparisonExpression && ((ComparisonExpression) node).getOperator() == ComparisonOperator.EQUAL
				&& ((ComparisonExpression) node).getRight() instanceof ConstantNode) {
			ConstantNode value = (ConstantNode) ((ComparisonExpression) node).getRight();
			if (value.getValueType() == ValueType.NULL) {
				return false;
			}
			ConstantNode previous = values.putIfAbsent(((ComparisonExpression) node).getLeft().toString(), value);
			return previous != null && differs(previous, value);
		}
		return false;
	}

	/**
	 * Only constants of one type are compared: numbers by value, other text without regard to case,
	 * since the collation may ignore it.
	 */
	private static boolean differs(ConstantNode a, ConstantNode b) {
		if (a.getValueType() != b.getValueType()) {
			return false;
		}
		if (a.getValueType() == ValueType.NUMBER) {
			return new java.math.BigDecimal(a.getValue()).compareTo(new java.math.BigDecimal(b.getValue())) != 0;
		}
		return !a.getValue().equalsIgnoreCase(b.getValue());
	}
}
