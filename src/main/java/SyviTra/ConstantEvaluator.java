package SyviTra;

import java.math.BigDecimal;

/**
 * Evaluates conditions made only of literals, in SQL's three-valued logic: TRUE, FALSE and NULL
 * literals, their NOT, AND and OR, and the comparisons of two number or string literals. With
 * negate the result is that of the negated condition.
 */
final class ConstantEvaluator {
	private ConstantEvaluator() {
	}

	// The truth values, NULL and what is no constant.
	private static final int FALSE = 0, TRUE = 1, NULL = 2, UNKNOWN = 3;

	static boolean isConstant(Operand expr, boolean negate) {
		return value(expr) != UNKNOWN;
	}

	/**
	 * The shared TRUE, FALSE or NULL literal of the condition, or null when it is not constant.
	 */
	static ConstantNode evaluate(Operand expr, boolean negate) {
		int v = value(expr);
		if (v == UNKNOWN) {
			return null;
		}
		if (v == NULL) {
			return ConstantNode.nullValue();
		}
		return (v == TRUE) != negate ? ConstantNode.trueNode() : ConstantNode.falseNode();
	}

	private static int value(Operand expr) {
		if (expr instanceof ConstantNode) {
			ConstantNode c = (ConstantNode) expr;
			return c.getValueType() == ValueType.NULL ? NULL : c.getValueType() == ValueType.BOOLEAN ? truth(c.asBoolean(false)) : UNKNOWN;
		}
		if (expr instanceof NotExpression) {
			int v = value(((NotExpression) expr).getOperand());
			return v == TRUE ? FALSE : v == FALSE ? TRUE : v;
		}
		if (expr instanceof BinaryExpression) {
			BinaryExpression b = (BinaryExpression) expr;
			boolean and = b.getOperator() == LogicalOperator.And;
			if (!and && b.getOperator() != LogicalOperator.Or) {
				return UNKNOWN;
			}
			int l = value(b.getLeft());
			int r = value(b.getRight());
			if (l == UNKNOWN || r == UNKNOWN) {
				return UNKNOWN;
			}
			// FALSE decides an AND and TRUE an OR, even beside a NULL.
			int decides = and ? FALSE : TRUE;
			if (l == decides || r == decides) {
				return decides;
			}
			return l == NULL || r == NULL ? NULL : truth(and);
		}
		if (expr instanceof ComparisonExpression) {
			return compare((ComparisonExpression) expr);
		}
		return UNKNOWN;
	}

	private static int compare(ComparisonExpression c) {
		if (!(c.getLeft() instanceof ConstantNode) || !(c.getRight() instanceof ConstantNode)) {
			return UNKNOWN;
		}
		ConstantNode l = (ConstantNode) c.getLeft();
		ConstantNode r = (ConstantNode) c.getRight();
		if (c.getOperator() == ComparisonOperator.IS || c.getOperator() == ComparisonOperator.IS_NOT) {
			// x IS NULL, x IS TRUE, x IS FALSE on a literal x, never NULL.
			int lv = value(l);
			if (lv == UNKNOWN && r.getValueType() != ValueType.NULL) {
				return UNKNOWN;
			}
			boolean is = r.getValueType() == ValueType.NULL ? lv == NULL : lv == truth(r.asBoolean(false));
			return truth(is == (c.getOperator() == ComparisonOperator.IS));
		}
		if (l.getValueType() == ValueType.NULL || r.getValueType() == ValueType.NULL) {
			return NULL;
		}
		int order;
		if (l.getValueType() == ValueType.NUMBER && r.getValueType() == ValueType.NUMBER) {
			order = new BigDecimal(l.getValue()).compareTo(new BigDecimal(r.getValue()));
		} else if (l.getValueType() == ValueType.STRING && r.getValueType() == ValueType.STRING) {
			order = l.getValue().compareTo(r.getValue());
		} else {
			return UNKNOWN;
		}
		switch (c.getOperator()) {
			case EQUAL:
				return truth(order == 0);
			case NOT_EQUAL:
				return truth(order != 0);
			case SMALLER:
				return truth(order < 0);
			case SMALLER_EQUAL:
				return truth(order <= 0);
			case BIGGER:
				return truth(order > 0);
			case BIGGER_EQUAL:
				return truth(order >= 0);
			default:
				return UNKNOWN;
		}
	}

	private static int truth(boolean b) {
		return b ? TRUE : FALSE;
	}
}
