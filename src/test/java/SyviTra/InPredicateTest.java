package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class InPredicateTest {
	/** Rows of one VARCHAR column x, read by a cursor that stands before the first row. */
	static ResultCursor cursor(Object... values) {
		return new ResultCursor() {
			int row = -1;

			public boolean next() {
				return ++row < values.length;
			}

			public boolean previous() {
				return --row >= 0;
			}

			public boolean moveTo(int r) {
				row = r;
				return r >= 0 && r < values.length;
			}

			public boolean hasRow() {
				return row >= 0 && row < values.length;
			}

			public Object getValue(int column) {
				return values[row];
			}

			public TableInfo[] getColumns() {
				return new TableInfo[] { new TableInfo(null, null, null, "x", "x", java.sql.Types.VARCHAR, 10) };
			}

			public int getColumnCount() {
				return 1;
			}

			public int getRowCount() {
				return values.length;
			}

			public int getUpdateCount() {
				return -1;
			}

			public void close() {
			}
		};
	}

	final List<Integer> truncated = new ArrayList<>();

	InPredicate predicate(ComparisonOperator operator, int maxValues) {
		ComparisonExpression in = new ComparisonExpression(new ColumnNode(null, "x"), operator, ConstantNode.nullNode());
		return new InPredicate(null, "x", in, false, new QueryProcessor(RowExpressionTest.SETTINGS, maxValues), null,
			(p, count) -> truncated.add(count), java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE);
	}

	@Test
	void inListLeavesNullsOutAndKeepsDistinctValuesInOrder() throws Exception {
		InPredicate in = predicate(ComparisonOperator.IN, 10);
		assertEquals("IN (('1'),('2'),('O''Brien'))", in.getClause(cursor("2", null, "1", "O'Brien", "2"), false));
		assertEquals(3, in.getOperands().size());
		assertEquals("IN (('O''Brien'),('2'),('1'))", in.getClause(cursor("2", null, "1", "O'Brien"), true));
		assertNull(in.getClause(cursor(null, null), false));
		assertTrue(truncated.isEmpty());
	}

	@Test
	void distinctFromKeepsNullsAndTheLimitCutsTheList() throws Exception {
		assertEquals("IS NOT DISTINCT FROM ((NULL),('1'),('2'))",
			predicate(ComparisonOperator.NOT_DISTINCT_FROM, 10).getClause(cursor("1", null, "2"), false));

		InPredicate limited = predicate(ComparisonOperator.DISTINCT_FROM, 2);
		assertEquals("IS DISTINCT FROM ((NULL),('1'))", limited.getClause(cursor("1", null, "2"), false));
		assertEquals(List.of(2), truncated);
	}

	@Test
	void aCursorOfAnotherTypeGivesNoClause() throws Exception {
		ComparisonExpression in = new ComparisonExpression(new ColumnNode(null, "x"), ComparisonOperator.IN, ConstantNode.nullNode());
		InPredicate forwardOnly = new InPredicate(null, "x", in, false, new QueryProcessor(RowExpressionTest.SETTINGS, 10), null, null,
			java.sql.ResultSet.TYPE_FORWARD_ONLY);
		assertNull(forwardOnly.getClause(cursor("1"), false));
	}
}
