package SyviTra;

import java.math.BigDecimal;
import java.nio.charset.Charset;

/**
 * Conversions of driver values to Java types, each falling back to the given default.
 */
public interface TypeConverter {
	BigDecimal toBigDecimal(Object value, BigDecimal defaultValue) throws Exception;

	double toDouble(Object value, double defaultValue) throws Exception;

	float toFloat(Object value, float defaultValue) throws Exception;

	int toInt(Object value, int defaultValue) throws Exception;

	long toLong(Object value, long defaultValue) throws Exception;

	short toShort(Object value, short defaultValue) throws Exception;

	byte toByte(Object value, byte defaultValue) throws Exception;

	byte[] toBytesWithCharset(Object value, Charset charset, byte[] defaultValue) throws Exception;

	boolean toBoolean(Object value, boolean defaultValue) throws Exception;

	CalendarDate toValueTuple(Object value, CalendarDate defaultValue) throws Exception;

	String toText(Object value, String defaultValue) throws Exception;

	Object convertByJdbcType(Object value, int jdbcType, int scale, Object defaultValue) throws Exception;
}
