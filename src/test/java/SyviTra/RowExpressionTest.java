package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RowExpressionTest {
	@BeforeAll
	static void connectionContext() {
		Sql.setDefaultContext(new SqlParseContext(ParseOptions.DEFAULT));
	}

	/** The smallest expression: a leaf that prints its name. */
	static class Leaf extends AbstractExpression {
		Leaf(Expression item, TableReference table) {
			super(item.getValue(), item.getValue() instanceof ColumnNode ? null : item.getValue(), item.getName(), table, item.getAlias(), null, null);
		}

		@Override
		public void prepare() {
		}

		@Override
		public void addChild(ColumnExpression child) {
		}

		@Override
		protected AbstractExpression newInstance() {
			return new Leaf(new Expression(getOrigin(), getAlias()), getTable());
		}

		@Override
		public StringBuilder appendTo(StringBuilder sb) {
			return sb.append(getName());
		}
	}

	static final ItemSettings SETTINGS = new ItemSettings() {
		@Override
		public boolean useTimeZone() {
			return false;
		}

		@Override
		public QueryParameter getParameter(String name) {
			return new QueryParameter(name, Types.INTEGER, 0, 7, true);
		}

		@Override
		public DefaultValueConverter getConverter(boolean useTimeZone) {
			return DefaultValueConverter.FACTORY.create();
		}
	};

	static ValueRow row(Object... values) {
		return new ValueRow() {
			@Override
			public SourceItem getItem(int position) {
				return new ConstantValue(values[position], String.valueOf(values[position]), Types.VARCHAR, false);
			}

			@Override
			public int size() {
				return values.length;
			}
		};
	}

	@Test
	void literalsParametersAndColumnsEvaluateAgainstARow() throws Exception {
		List<Expression> items = Sql.parse("SELECT 42.50 AS answer, t.c, @p, NULL FROM t").asSelect().columns;
		TableReference t = new TableReference(null, null, "t", null);

		Leaf literal = new Leaf(items.get(0), t);
		literal.resolve(SETTINGS);
		assertEquals(new BigDecimal("42.50"), literal.evaluate(row("x")).getValue());
		assertEquals(2, literal.getScale());
		assertEquals("answer", literal.getColumnMeta(0, 0).getColumnName());

		Leaf column = new Leaf(items.get(1), t);
		column.resolve(SETTINGS);
		column.bind(1, new ColumnInfo(1, null, null, "t", "t", "c", "c", Types.VARCHAR, 10, 10, 0, 0, false, false, false, true, false, false, false, null, null, null));
		assertEquals("b", column.evaluate(row("a", "b")).getValue());
		assertEquals("b", column.getValue());
		ColumnInfo meta = column.getColumnMeta(0, 0);
		assertEquals("t", meta.getTableName());
		assertEquals(Types.VARCHAR, meta.getDataType());

		Leaf parameter = new Leaf(items.get(2), t);
		parameter.resolve(SETTINGS);
		assertTrue(parameter.hasSourceRef());
		assertEquals(7, parameter.evaluate(row()).getValue());
		assertEquals(Types.INTEGER, parameter.getType());
		assertTrue(parameter.isEqualTo(new Leaf(items.get(2), t), SETTINGS));
		assertFalse(parameter.isEqualTo(literal, SETTINGS));

		assertSame(ConstantValue.NULL_VALUE, AbstractExpression.createValue((ConstantNode) items.get(3).getValue(), "NULL", SETTINGS));
	}

	@Test
	void unboundColumnsHaveNoMetadataAndEvaluateToNull() throws Exception {
		Leaf column = new Leaf(Sql.parse("SELECT t.c FROM t").asSelect().columns.get(0), new TableReference(null, null, "t", "u"));
		assertSame(ConstantValue.NULL_VALUE, column.evaluate(row("a")));
		RuntimeException e = assertThrows(RuntimeException.class, () -> column.getColumnMeta(0, 0));
		assertEquals("Object with name u.c is not existing ", e.getMessage());
	}

	@Test
	void literalsCompareAndMatchByValue() throws Exception {
		List<Expression> items = Sql.parse("SELECT 1, 1.0, 2, 'b', 'a' FROM t").asSelect().columns;
		Leaf[] leaves = new Leaf[items.size()];
		for (int i = 0; i < leaves.length; i++) {
			leaves[i] = new Leaf(items.get(i), null);
			leaves[i].resolve(SETTINGS);
		}
		assertTrue(leaves[0].isEqualTo(leaves[1], SETTINGS));
		assertFalse(leaves[0].isEqualTo(leaves[2], SETTINGS));
		assertTrue(leaves[0].compareValue(leaves[2], SETTINGS) < 0);
		assertTrue(leaves[3].compareValue(leaves[4], SETTINGS) > 0);
		assertTrue(leaves[0].compareValue(ConstantValue.NULL_VALUE, SETTINGS) > 0);
		assertTrue(new Leaf(items.get(0), null).compareValue(leaves[0], SETTINGS) < 0);
	}
}
