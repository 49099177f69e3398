package SyviTra;

import java.math.BigDecimal;

/**
 * Folds arithmetic on two numeric constants into its result: 2 * 3 + a becomes 6 + a. Addition,
 * subtraction and multiplication are folded; division and modulo are left to the server, whose
 * scale and zero rules they follow. Works on the operands of a query and on the values and WHERE
 * of an UPDATE.
 */
final class OperationRewriter implements BinaryExprOperation {
	void rewrite(Sql sql) {
		if (sql.getNode() instanceof QueryNode) {
			OperandTreeRewriter.rewrite((QueryNode) sql.getNode(), this);
		} else if (sql.getNode() instanceof UpdateNode) {
			UpdateNode update = (UpdateNode) sql.getNode();
			ExpressionList<Assignment> assignments = update.update.getAssignments();
			for (int i = 0; i < assignments.size(); i++) {
				Assignment a = assignments.get(i);
				assignments.set(i, new Assignment(a.getColumn(), OperandTreeRewriter.rewrite(a.getValue(), null, this)));
			}
			if (update.where != null) {
				update.where = new WhereClause(OperandTreeRewriter.rewrite(update.where.getCondition(), null, this));
			}
		}
	}

	@Override
	public boolean matches(Operand node, Operand parent) {
		return node instanceof BinaryExpression && fold((BinaryExpression) node) != null;
	}

	@Override
	public Operand combine(Operand node, Operand parent) {
		return new ConstantNode(ValueType.NUMBER, fold((BinaryExpression) node).toPlainString());
	}

	// The result of the operation when both operands fold to numbers, else null.
	private BigDecimal fold(BinaryExpression b) {
		BigDecimal left = value(b.getLeft());
		BigDecimal right = left == null ? null : value(b.getRight());
		if (right == null) {
			return null;
		}
		switch (b.getOperator()) {
			case Add:
				return left.add(right);
			case Subtract:
				return left.subtract(right);
			case Multiply:
				return left.multiply(right);
			default:
				return null;
		}
	}

	private BigDecimal value(Operand o) {
		if (o instanceof BinaryExpression) {
			return fold((BinaryExpression) o);
		}
		if (o instanceof ConstantNode && o.getValueType() == ValueType.NUMBER) {
			try {
				return new BigDecimal(((ConstantNode) o).getValue());
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}
}
