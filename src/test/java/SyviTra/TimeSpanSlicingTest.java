package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TimeSpanSlicingTest {
	@BeforeAll
	static void connectionContext() {
		Sql.setDefaultContext(new SqlParseContext(ParseOptions.DEFAULT));
	}

	private static QueryNode query;

	// The range of the WHERE clause "column op1 value1 AND column op2 value2" on the column.
	private static ColumnPredicate range(String where, int dataType, boolean dimension) {
		Sql sql = Sql.parse("SELECT a FROM t WHERE " + where);
		assertNull(sql.getError());
		query = sql.asSelect();
		BinaryExpression and = (BinaryExpression) query.getWhere().getCondition();
		BoundList bounds = new BoundList();
		ColumnNode column = null;
		for (Operand side : new Operand[]{and.getLeft(), and.getRight()}) {
			ComparisonExpression c = (ComparisonExpression) side;
			column = (ColumnNode) c.getLeft();
			bounds.add(new Bound(new Expression(c.getRight(), null), c.getOperator(), BoundOrigin.ValuePropagation));
		}
		return new ColumnPredicate(new ColumnRefExpression(column, dataType, dimension), bounds);
	}

	private static List<ColumnPredicate> split(ColumnPredicate predicate, Slicing slicing) throws Exception {
		return new RangeSplitRule().split(predicate, slicing, ExecutionContext.forNode(query));
	}

	// The pieces as "op value op value" lines, the values as the converter writes dates.
	private static String text(List<ColumnPredicate> pieces) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (ColumnPredicate piece : pieces) {
			assertEquals("d", piece.getColumn().getName());
			for (Bound b : piece.get(0)) {
				Object value = b.getValue().getValue().evaluate(null).get();
				sb.append(b.getOperator().sql).append(' ').append(DefaultValueConverter.FACTORY.create().toText(value)).append(' ');
			}
			sb.setLength(sb.length() - 1);
			sb.append('\n');
		}
		return sb.toString();
	}

	@Test
	void whereDateRangeIsSlicedIntoDays() throws Exception {
		ColumnPredicate range = range("d >= TIMESTAMP '2024-03-01 00:00:00' AND d < TIMESTAMP '2024-03-03 12:00:00'", Types.TIMESTAMP, true);
		TimeSpanSlicing slicing = new TimeSpanSlicing(0, "d");
		assertEquals(86400, slicing.getSliceSeconds());
		assertEquals(">= 2024-03-01 00:00:00 <= 2024-03-02 00:00:00\n"
			+ "> 2024-03-02 00:00:00 <= 2024-03-03 00:00:00\n"
			+ "> 2024-03-03 00:00:00 < 2024-03-03 12:00:00\n", text(split(range, slicing)));
	}

	@Test
	void exclusiveLowerBoundMakesInnerUpperBoundsExclusive() throws Exception {
		ColumnPredicate range = range("d > DATE '2024-03-01' AND d <= DATE '2024-03-01'", Types.DATE, true);
		assertNull(split(range, new TimeSpanSlicing(3600, "d")), "an empty range gives no piece");
		range = range("d > TIMESTAMP '2024-03-01 10:00:00.5' AND d <= TIMESTAMP '2024-03-01 11:30:00'", Types.TIMESTAMP, true);
		assertEquals("> 2024-03-01 10:00:00.500 <= 2024-03-01 11:00:00.500\n"
			+ "> 2024-03-01 11:00:00.500 <= 2024-03-01 11:30:00\n", text(split(range, new TimeSpanSlicing(3600, "d"))));
	}

	@Test
	void onlyDateDimensionsUnderTimeSpanSlicingAreSplit() throws Exception {
		String where = "d >= TIMESTAMP '2024-03-01 00:00:00' AND d < TIMESTAMP '2024-03-03 00:00:00'";
		assertNull(split(range(where, Types.TIMESTAMP, false), new TimeSpanSlicing(3600, "d")));
		assertNull(split(range(where, Types.VARCHAR, true), new TimeSpanSlicing(3600, "d")));
		Slicing other = new Slicing(Restriction.TimeSpan) {
			@Override
			protected void checkType(Restriction type) {
			}
		};
		assertNull(split(range(where, Types.TIMESTAMP, true), other));
		ColumnPredicate oneBound = range(where, Types.TIMESTAMP, true);
		oneBound.get(0).remove(1);
		assertNull(split(oneBound, new TimeSpanSlicing(3600, "d")));
	}

	@Test
	void everyStartSegmentIsPairedWithTheLastFinishSegment() {
		TimeSpanSlicing slicing = new TimeSpanSlicing(60, "start_time", "end_time");
		SliceSegment a1 = new SliceSegment(new Expression("START_TIME"));
		SliceSegment a2 = new SliceSegment(new Expression("start_time"));
		SliceSegment b1 = new SliceSegment(new Expression("end_time"));
		slicing.addSegment(a1, true);
		slicing.addSegment(b1, true);
		assertTrue(slicing.hasMatchedA());
		assertFalse(slicing.hasMatchedB(), "a segment is matched only against the key of its own side");
		assertNull(a1.getFinish());
		slicing.addSegment(b1, false);
		assertSame(a1, a1.getStart());
		assertSame(b1, a1.getFinish());
		assertSame(a1, b1.getStart());
		slicing.addSegment(a2, true);
		assertSame(b1, a2.getFinish());
		assertSame(a2, b1.getStart());
		assertSame(b1, b1.getFinish());
	}
}
