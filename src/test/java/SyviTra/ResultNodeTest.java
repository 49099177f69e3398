package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;

import org.junit.jupiter.api.Test;

class ResultNodeTest {

	/** A select-list item calling the function on the columns a and b of the row. */
	private static ExpressionNode node(String function, int... types) throws Exception {
		ExpressionList<Operand> args = new ExpressionList<Operand>();
		args.add(new ColumnNode(null, "a"));
		args.add(new ColumnNode(null, "b"));
		Expression item = new Expression(new FunctionCall(function, false, args), null);
		ProviderSession session = new DatabricksSession("DefaultColumnSize=100;") {
			@Override
			public DataTypeInfo getDataTypeSettings() {
				return new OdbcTypeMapper(this);
			}
		};
		ExpressionNode node = ResultNode.create(null, item, session, null);
		for (int i = 0; i < types.length; i++) {
			String name = i == 0 ? "a" : "b";
			ColumnInfo info = new ColumnInfo(i, null, null, "t", "t", name, name, types[i], 0, 0, 0, 0, false, false, false,
					true, false, true, false, null, null, null);
			node.addChild(null, new ColumnValueNode(info, i, false, node));
		}
		node.open(new ExecutionContext(null));
		return node;
	}

	private static ValueRow row(Object a, Object b) {
		SimpleValueRow row = new SimpleValueRow();
		row.add(new ConstantValue(a, String.valueOf(a), Types.OTHER, false));
		row.add(new ConstantValue(b, String.valueOf(b), Types.OTHER, false));
		return row;
	}

	@Test
	void evaluatesTheFunctionOverEachRowsValues() throws Exception {
		ExpressionNode replicate = node("REPLICATE", Types.VARCHAR, Types.INTEGER);
		assertEquals("ababab", replicate.evaluate(row("ab", 3)).getValue());
		assertEquals("xx", replicate.evaluate(row("x", 2)).getValue());
		// The count is capped by the size the result column was described with.
		SQLException e = assertThrows(SQLException.class, () -> replicate.evaluate(row("ab", 101)));
		assertTrue(e.getMessage().contains("greater than the max column size"), e.getMessage());
	}

	@Test
	void numericResultIsConvertedToTheColumnsType() throws Exception {
		SourceItem value = node("MOD", Types.INTEGER, Types.INTEGER).evaluate(row(7, 3));
		assertEquals(Types.DECIMAL, value.getType());
		assertEquals(0, new BigDecimal(1).compareTo((BigDecimal) value.getValue()));
	}

	@Test
	void unknownFunctionFailsWhenOpened() {
		EvaluationException e = assertThrows(EvaluationException.class, () -> node("NO_SUCH_FN", Types.VARCHAR));
		assertTrue(e.getMessage().contains("NO_SUCH_FN"));
	}
}
