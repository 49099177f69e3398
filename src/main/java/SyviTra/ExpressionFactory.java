package SyviTra;

import java.util.List;

/**
 * Builds and reads the filter conditions of the metadata queries that the statement runs over the
 * system tables (sys_tables, sys_tablecolumns, ...).
 */
public final class ExpressionFactory {
	private ExpressionFactory() {
	}

	/**
	 * column op 'value'.
	 */
	public static Operand compare(String column, ComparisonOperator operator, String value) {
		return new ComparisonExpression(new ColumnNode(null, column), operator, new ConstantNode(ValueType.STRING, value));
	}

	/**
	 * column IN ('a', 'b', ...), each value with the quote character stripped from both ends.
	 */
	public static Operand in(String column, String[] values, char quote) {
		ExpressionList<Operand> items = new ExpressionList<Operand>();
		String q = String.valueOf(quote);
		for (String value : values) {
			String v = value.trim();
			if (v.startsWith(q)) {
				v = v.substring(1);
			}
			if (v.endsWith(q) && v.length() > 0) {
				v = v.substring(0, v.length() - 1);
			}
			items.add(new ConstantNode(ValueType.STRING, v));
		}
		return new ComparisonExpression(new ColumnNode(null, column), ComparisonOperator.IN, new FunctionCall("", false, items));
	}

	/**
	 * The conditions joined with the operator, or null when there are none.
	 */
	public static Operand combine(List<Operand> conditions, LogicalOperator operator) {
		Operand result = null;
		for (Operand condition : conditions) {
			result = result == null ? condition : new BinaryExpression(result, operator, condition);
		}
		return result;
	}

	/**
	 * Adds every column the WHERE condition names to columns, as a select-list item.
	 */
	public static void collectColumns(WhereClause where, final List<Expression> columns) throws Exception {
		if (where == null || where.getCondition() == null) {
			return;
		}
		new ExpressionRewriter() {
			@Override
			protected Operand rewrite(Operand node) throws Exception {
				if (node instanceof ColumnNode) {
					columns.add(new Expression(node, null));
				}
				return super.rewrite(node);
			}
		}.rewriteCondition(where.getCondition());
	}
}
