package SyviTra;

import static org.junit.jupiter.api.Assertions.*;

import java.io.Reader;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class ValueConverterTest {
	private final ValueConverter converter = new ValueConverter();

	@Test
	void convertsARowOfDriverValuesByJdbcType() throws Exception {
		Object[] row = { "42", 7L, "12.50", "true", "2024-03-05 10:11:12.5", new byte[] { 1, (byte)0xAB } };
		int[] types = { Types.INTEGER, Types.VARCHAR, Types.DECIMAL, Types.BOOLEAN, Types.TIMESTAMP, Types.VARBINARY };
		Object[] out = new Object[row.length];
		for (int i = 0; i < row.length; i++)
			out[i] = converter.convertByJdbcType(row[i], types[i], 2, "default");
		assertEquals(42, out[0]);
		assertEquals("7", out[1]);
		assertEquals(new BigDecimal("12.50"), out[2]);
		assertEquals(true, out[3]);
		assertEquals("2024-03-05 10:11:12.500", converter.toText(out[4], null));
		assertArrayEquals((byte[])row[5], (byte[])out[5]);
		assertEquals("01AB", converter.toText(row[5], null));
	}

	@Test
	void fallsBackToTheCallersDefault() throws Exception {
		assertEquals(9, converter.toInt(null, 9));
		assertEquals(9, converter.toInt("  ", 9));
		assertEquals(9, converter.toInt("x1", 9));
		assertEquals(2.5, converter.toDouble("nope", 2.5));
		assertTrue(converter.toBoolean("maybe", true));
		assertEquals("d", converter.convertByJdbcType(null, Types.INTEGER, 0, "d"));
		// non-string values that cannot be converted fail instead of taking the default
		assertThrows(ConfigException.class, () -> converter.toInt(new Object(), 9));
		assertEquals(5, converter.toInt(5.9d, 9));
		assertEquals(1, converter.toInt(Boolean.TRUE, 9));
	}

	@Test
	void coercionsKeepOrRebuildInstances() throws Exception {
		BigDecimal d = new BigDecimal("1.5");
		assertSame(d, converter.coerceBigDecimal(d, null));
		CalendarDate date = new CalendarDate(1000L, 5, TimeZone.getTimeZone("UTC"));
		CalendarDate copy = converter.toStruct(date, null);
		assertNotSame(date, copy);
		assertEquals(1000L, copy.getMillis());
		assertEquals(5, copy.getNanos());
		assertThrows(ConfigException.class, () -> converter.toValueTuple("not a date", null));
	}

	@Test
	void numericCasterCastsOnlyToNumericTypes() throws Exception {
		assertEquals(new BigDecimal("3.25"), new NumericCaster(Types.DECIMAL).convert("3.25", null));
		assertEquals((short)4, new NumericCaster(Types.SMALLINT).convert(4L, null));
		assertNull(new NumericCaster(Types.VARCHAR).convert(null, null));
		assertThrows(ConfigException.class, () -> new NumericCaster(Types.VARCHAR).convert("a", null));
	}

	@Test
	void charArrayClobReadsOneBasedRangesAndRejectsOthers() throws Exception {
		CharArrayClob clob = new CharArrayClob("abcdef".toCharArray());
		assertEquals("cd", clob.getSubString(3, 2));
		assertEquals("", clob.getSubString(7, 0));
		try (Reader r = clob.getCharacterStream(5, 2)) {
			assertEquals('e', r.read());
		}
		assertThrows(SQLException.class, () -> clob.getSubString(0, 1));
		assertThrows(SQLException.class, () -> clob.getSubString(6, 2));
		assertNotNull(clob.getAsciiStream());
		assertNull(new CharArrayClob("é".toCharArray()).getAsciiStream());
	}

	@Test
	void dateValueParsesWithPatternsAndRejectsMismatches() throws Exception {
		MultiFormatDate d = MultiFormatDate.parseWithPattern("2024-03-05", "yyyy-MM-dd");
		assertEquals(2024, d.getYear());
		assertEquals(3, d.getMonth());
		assertEquals(5, d.getDay());
		assertEquals(-1, d.compare(MultiFormatDate.parseWithPattern("2024-03-06", "yyyy-MM-dd")));
		assertThrows(AuthException.class, () -> MultiFormatDate.parseWithPattern("2024-13-05", "yyyy-MM-dd"));
		assertThrows(AuthException.class, () -> MultiFormatDate.parseWithPattern("2024-03-05x", "yyyy-MM-dd"));
		assertEquals(25, MultiFormatDate.parseWithPatterns("03/25/2024", "yyyy-MM-dd", new String[] { "MM/dd/yyyy" }).getDay());
	}
}
