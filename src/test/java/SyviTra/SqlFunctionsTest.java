package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SqlFunctionsTest {
	private static final EvalContext CONTEXT = new EvalContext() {
		public Object get(String name) {
			return Map.of("defaultcolumnsize", 10).get(name);
		}

		public boolean isCaseSensitive() {
			return false;
		}

		public ConnectionView getSettings() {
			return null;
		}
	};

	private static Object call(String name, Object... args) throws Exception {
		return SqlFunction.forName(name).invoke(CONTEXT, args);
	}

	@Test
	void scalarFunctionsByName() throws Exception {
		assertEquals(Math.PI, call("pi"));
		assertEquals(-1, call("MOD", -7, 3));
		assertEquals(-1.3, call("ROUND", -1.25, 1));
		assertEquals(1.2E-4, call("ROUND", 1.2E-4, 5));
		assertEquals(new BigDecimal("-2.78"), call("TRUNC", -2.789, 2));
		assertEquals(180.0, (Double) call("DEGREES", Math.PI), 1e-9);
		assertEquals("2.5", call("STR", 2.5, 5, 1));
		assertEquals("1.00", call("STR", 0.999, 5, 2));
		assertEquals("0.15", call("STR", 0.15, 5, 2));
		assertEquals("[a]]b]", call("QUOTENAME", "a]b"));
		assertEquals("x  ", call("LTRIM", "  x  "));
		assertEquals("  x", call("RTRIM", "  x  "));
		assertEquals(3, call("LEN", "abc"));
		assertEquals("   ", call("SPACE", 3));
		assertEquals("c", call("SPLIT", "a,b,c", ",", -1));
		assertEquals("ababab", call("REPLICATE", "ab", 3));
		assertEquals("12", call("TOSTRING", 12));
		assertEquals(2.0, call("JSON_AVG", "[1, null, \"3\"]"));
		assertEquals(3, call("INDEXOF", "abcD", "d"));
		assertEquals(2, call("OCTET_LENGTH", "\u00e9"));
		assertEquals("\u00e9", call("TEXT_DECODE", call("TEXT_ENCODE", "\u00e9", "UTF-8"), "UTF-8"));
	}

	@Test
	void jsonMinOfValuesAndOfDocumentPath() throws Exception {
		assertEquals(-2.5, call("JSON_MIN", "[3, \"-2.5\", null]", "7"));
		JsonReader doc = new JsonReader();
		doc.setInputData("{\"items\": [{\"p\": 4}, {\"p\": 1.5}, {}]}");
		doc.parse();
		assertEquals(1.5, call("JSON_MIN", doc, "$.items[x].p"));
		assertNull(call("JSON_MIN", doc, "$.items[x].q"));
		assertThrows(SQLException.class, () -> call("JSON_MIN", "[1, \"x\"]"));
	}

	@Test
	void dateFunctions() throws Exception {
		String ts = "2024-05-17 10:20:30";
		assertEquals(5, call("MONTH", ts));
		assertEquals(10, call("HOUR", ts));
		assertEquals(20, call("MINUTE", ts));
		assertEquals(17, call("DAYOFMONTH", ts));
		assertEquals("May", call("MONTHNAME", ts));
		assertEquals(2, call("DATEPART", "quarter", ts));
		assertEquals(6, call("DATEPART", "dw", ts));
		assertEquals(20, call("DATEPART", "isowk", ts));
		assertEquals("2024-05-13 00:00:00", text(call("DATE_TRUNC2", "week", ts, "monday")));
		assertEquals("2020-01-01 00:00:00", text(call("DATE_TRUNC2", "decade", ts)));
		assertEquals("2024-02-29 00:00:00", text(call("MAKEDATE", 24, 60)));
		assertEquals("2024-02-29 00:00:00", text(call("DATEFROMPARTS", 2024, 2, 29)));
	}

	private static String text(Object date) {
		return new DefaultValueConverter().toText(date);
	}

	@Test
	void nullArgumentsAndErrors() throws Exception {
		assertNull(call("MOD", null, 3));
		assertNull(call("MONTH", (Object) null));
		assertNull(call("DATEPART", "day", " "));
		assertEquals("", call("REPLICATE", null, 2));
		assertNull(call("REPLICATE", "a", 0));
		assertNull(call("NCHAR", (Object) null));
		assertNull(call("NCHAR", 70000));
		assertNull(call("QUOTENAME", "a", "x"));
		assertNull(call("JSON_AVG", "[]"));
		assertNull(SqlFunction.forName("NO_SUCH"));
		assertThrows(IllegalArgumentException.class, () -> call("PI", 1));
		assertThrows(IllegalArgumentException.class, () -> call("MOD", 1));
		assertThrows(ArithmeticException.class, () -> call("MOD", 1, 0));
		assertThrows(SQLException.class, () -> call("DATEPART", null, "2024-01-01"));
		assertThrows(SQLException.class, () -> call("DATEPART", "fortnight", "2024-01-01"));
		assertThrows(SQLException.class, () -> call("DATEPART", "dw", "2024-01-01", 9));
		assertThrows(SQLException.class, () -> call("ROUND", 75, -2));
		assertThrows(SQLException.class, () -> call("REPLICATE", "a", 11));
		assertThrows(SQLException.class, () -> call("DATEFROMPARTS", 2024, 13, 1));
		assertThrows(SQLException.class, () -> call("TRUNC", (byte) 1));
		assertThrows(SQLException.class, () -> call("JSON_AVG", "[1, \"x\"]"));
		assertThrows(ChainedException.class, () -> call("TEXT_ENCODE", 1, "UTF-8"));
		assertThrows(ChainedException.class, () -> call("TEXT_DECODE", "x", "UTF-8"));
	}

	@Test
	void pushdownRewrites() throws Exception {
		FunctionCall monthName = call1("MONTHNAME", new ColumnNode(null, "d"));
		FunctionRewriter rewriter = new MonthNameFunction();
		assertTrue(rewriter.isApplicable(monthName));
		FunctionCall out = (FunctionCall) rewriter.rewrite(monthName);
		assertEquals("DATE_FORMAT", out.getName());
		assertEquals("MMMM", ((ConstantNode) out.getArguments().get(1)).getValue());

		FunctionCall length = call1("character_length", new ColumnNode(null, "s"));
		assertEquals("CHAR_LENGTH", ((FunctionCall) new CharacterLengthFunction().rewrite(length)).getName());
		length.getArguments().add(new ColumnNode(null, "t"));
		assertSame(length, new CharacterLengthFunction().rewrite(length));

		FunctionCall stdev = call1("STDEVP_POP", new ColumnNode(null, "x"));
		assertEquals("STDEVP", ((FunctionCall) new StdevPopFunction().rewrite(stdev)).getName());
		assertFalse(new StdevPopFunction().isApplicable(monthName));
		assertFalse(new CharacterLengthFunction().isApplicable(new ColumnNode(null, "CHARACTER_LENGTH")));
	}

	private static FunctionCall call1(String name, Operand arg) {
		ExpressionList<Operand> args = new ExpressionList<Operand>();
		args.add(arg);
		return new FunctionCall(name, false, args);
	}

	@Test
	void dateLiteralRanges() {
		RangeSettings settings = DefaultValueConverter::new;
		LocalDate today = LocalDate.now();
		assertRange(new TodayFunction(settings), today, today.plusDays(1));
		assertRange(new YesterdayDateRange(settings), today.minusDays(1), today);
		assertRange(new Next90DaysFunction(settings), today, today.plusDays(90));
		LocalDate sunday = today.with(TemporalAdjusters.next(DayOfWeek.SUNDAY));
		assertRange(new NextWeekFunction(settings), sunday, sunday.plusDays(7));
		AbstractRange months = new NextNMonthsFunction(settings);
		months.setIndex(3);
		assertRange(months, today.withDayOfMonth(1).plusMonths(1), today.withDayOfMonth(1).plusMonths(4));
		AbstractRange quarters = new NextNQuartersFunction(settings);
		quarters.setIndex(2);
		LocalDate quarter = today.withDayOfMonth(1).withMonth((today.getMonthValue() - 1) / 3 * 3 + 1).plusMonths(3);
		assertRange(quarters, quarter, quarter.plusMonths(6));
		AbstractRange years = new NextNYearsFunction(settings);
		years.setIndex(2);
		assertRange(years, today.withDayOfYear(1).plusYears(1), today.withDayOfYear(1).plusYears(3));
	}

	private static void assertRange(AbstractRange range, LocalDate start, LocalDate end) {
		assertEquals(start + " 00:00:00", range.getStart().getValue(), range.getName());
		assertEquals(end + " 00:00:00", range.getEnd().getValue(), range.getName());
		assertEquals(ValueType.DATETIME, range.getStart().getValueType());
	}

	@Test
	void attributeFormatters() throws Exception {
		assertEquals("abc", new LowerCaseFunction().format("AbC", null));
		assertEquals("hello", new Base64DecodeFunction().format("aGVsbG8=", null));
		assertEquals("", new Base64DecodeFunction().format("", null));
		assertEquals("7", new ChecksumFunction().format("12345", null));
		assertThrows(AuthException.class, () -> new ChecksumFunction().format("1", new String[] { "EAN" }));
		assertEquals("3.5", new AddAttributeFunction().format("2.5", null));
		assertEquals("2", new AddAttributeFunction().format("x", new String[] { "2" }));
		assertEquals("c.txt", new FileNameFunction().format("/a/b/c.txt", null));
		assertEquals("c", new StringSplitFunction().format("a-b-c", new String[] { "-", "-1" }));
		assertEquals("", new StringSplitFunction().format("a-b-c", new String[] { "-", "4" }));
		assertThrows(ConfigException.class, () -> new StringSplitFunction().format("a", new String[] { "-" }));
	}
}
