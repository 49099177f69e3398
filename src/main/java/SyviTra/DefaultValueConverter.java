package SyviTra;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeParseException;
import java.util.HexFormat;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Converts driver values between Java types by JDBC type code (java.sql.Types). Text that does not
 * parse for a type gives null from parse; other values that cannot be converted raise a
 * ConfigException. Dates are read in this converter's time zone.
 */
public class DefaultValueConverter {
	public interface Factory {
		DefaultValueConverter create();
	}

	public static final Factory FACTORY = DefaultValueConverter::new;

	private TimeZone timeZone = TimeZone.getDefault();

	/** Where the dates a converter reads come from. */
	public enum Side {
		Client, Server
	}

	/**
	 * How the connection's date and text settings read: formats in the connection's notation,
	 * whether times are GMT, and how invalid values are treated.
	 */
	private boolean convertToGmt;
	private boolean convertToGmtFromProperty;
	private String dateTimeFormat;
	private String dateFormat;
	private String timeFormat;
	private String[] preferredDateFormats;
	private Side dateSource;
	private Boolean booleanAsBit;
	private boolean replaceInvalidDatesWithNull;
	private boolean replaceInvalidValuesWithNull;
	private int defaultTimestampScale;
	private String emptyDateValue;

	/** The zone of the name; "Current" is this machine's. */
	public static TimeZone timeZoneFor(String name) {
		return "Current".equalsIgnoreCase(name) ? TimeZone.getDefault() : TimeZone.getTimeZone(name);
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	/** Dates are read in GMT rather than this machine's zone. */
	public void setUseGmtForDates(boolean useGmt) {
		if (useGmt) {
			this.timeZone = TimeZone.getTimeZone("GMT");
		}
	}

	public void setConvertToGmt(boolean convertToGmt) {
		this.convertToGmt = convertToGmt;
	}

	public void setConvertToGmtFromProperty(boolean convertToGmt) {
		this.convertToGmtFromProperty = convertToGmt;
	}

	public void setDateTimeFormat(String format) {
		this.dateTimeFormat = format;
	}

	public void setDateFormat(String format) {
		this.dateFormat = format;
	}

	public void setTimeFormat(String format) {
		this.timeFormat = format;
	}

	public void setPreferredDateFormats(String[] formats) {
		this.preferredDateFormats = formats;
	}

	public void setDateSource(Side side) {
		this.dateSource = side;
	}

	public void setBooleanAsBit(Boolean asBit) {
		this.booleanAsBit = asBit;
	}

	public void setReplaceInvalidDatesWithNull(boolean replace) {
		this.replaceInvalidDatesWithNull = replace;
	}

	public void setReplaceInvalidValuesWithNull(boolean replace) {
		this.replaceInvalidValuesWithNull = replace;
	}

	public void setDefaultTimestampScale(int scale) {
		this.defaultTimestampScale = scale;
	}

	public void setEmptyDateValue(String value) {
		this.emptyDateValue = value;
	}

	/**
	 * Parses text as the given JDBC type; empty or unparseable text gives null. scale, when not
	 * negative, rounds DECIMAL and NUMERIC values.
	 */
	public Object parse(String text, int jdbcType, int scale) throws ConfigException {
		String t = text.trim();
		if (t.isEmpty())
			return null;
		try {
			switch (jdbcType) {
				case 16:
				case -7:
					if (t.equalsIgnoreCase("true") || t.equals("1"))
						return Boolean.TRUE;
					if (t.equalsIgnoreCase("false") || t.equals("0"))
						return Boolean.FALSE;
					return null;
				case -6: return Byte.valueOf(t);
				case 5: return Short.valueOf(t);
				case 4: return Integer.valueOf(t);
				case -5: return Long.valueOf(t);
				case 6:
				case 7: return Float.valueOf(t);
				case 8: return Double.valueOf(t);
				case 2:
				case 3:
					BigDecimal d = new BigDecimal(t);
					return scale < 0 ? d : d.setScale(scale, RoundingMode.HALF_UP);
				case 91:
				case 93: return parseDate(t);
				case 92: return toTime(parseDate(t), null);
				default: return text;
			}
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Reads "yyyy-MM-dd", "HH:mm:ss[.f]" or "yyyy-MM-dd[ T]HH:mm:ss[.f]" in this converter's time
	 * zone; other text gives null.
	 */
	public CalendarDate parseDate(String text) {
		String t = text.trim().replace(' ', 'T');
		try {
			LocalDateTime local;
			if (t.indexOf(':') < 0)
				local = LocalDate.parse(t).atStartOfDay();
			else if (t.indexOf('-') < 0)
				local = LocalTime.parse(t).atDate(LocalDate.EPOCH);
			else
				local = LocalDateTime.parse(t);
			return new CalendarDate(local.atZone(timeZone.toZoneId()).toInstant().toEpochMilli(), local.getNano(), timeZone);
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	public Object toTimestamp(Object value, CalendarDate defaultValue) throws ConfigException {
		if (value == null)
			return defaultValue;
		if (value instanceof CalendarDate)
			return value;
		if (value instanceof java.sql.Timestamp)
			return new CalendarDate(((java.sql.Timestamp)value).getTime(), ((java.sql.Timestamp)value).getNanos(), timeZone);
		if (value instanceof java.util.Date)
			return fromMillis(((java.util.Date)value).getTime());
		if (value instanceof Instant)
			return new CalendarDate(((Instant)value).toEpochMilli(), ((Instant)value).getNano(), timeZone);
		if (value instanceof LocalDateTime)
			return new CalendarDate(((LocalDateTime)value).atZone(timeZone.toZoneId()).toInstant().toEpochMilli(), ((LocalDateTime)value).getNano(), timeZone);
		if (value instanceof Long || value instanceof Integer)
			return fromMillis(((Number)value).longValue());
		CalendarDate parsed = parseDate(toText(value));
		if (parsed == null)
			throw cannotConvert(value, "TIMESTAMP");
		return parsed;
	}

	/**
	 * The time of day of the value, on 1970-01-01 in this converter's time zone.
	 */
	public Object toTime(Object value, CalendarDate defaultValue) throws ConfigException {
		CalendarDate date = (CalendarDate)toTimestamp(value, defaultValue);
		if (date == null)
			return null;
		LocalTime time = local(date).toLocalTime();
		return new CalendarDate(time.atDate(LocalDate.EPOCH).atZone(timeZone.toZoneId()).toInstant().toEpochMilli(), date.getNanos(), timeZone);
	}

	public String toText(Object value) {
		if (value == null)
			return null;
		if (value instanceof CalendarDate) {
			String text = local((CalendarDate)value).toString().replace('T', ' ');
			return text.length() == 16 ? text + ":00" : text;
		}
		if (value instanceof byte[])
			return HexFormat.of().withUpperCase().formatHex((byte[])value);
		if (value instanceof BigDecimal)
			return ((BigDecimal)value).toPlainString();
		return value.toString();
	}

	public Object toBytes(Object value, byte[] defaultValue) {
		if (value == null)
			return defaultValue;
		if (value instanceof UUID) {
			UUID u = (UUID)value;
			return ByteBuffer.allocate(16).putLong(u.getMostSignificantBits()).putLong(u.getLeastSignificantBits()).array();
		}
		return toBytes(value, StandardCharsets.UTF_8, defaultValue);
	}

	public byte[] toBytes(Object value, Charset charset, byte[] defaultValue) {
		if (value == null)
			return defaultValue;
		if (value instanceof byte[])
			return (byte[])value;
		return toText(value).getBytes(charset);
	}

	public Object toUuid(Object value) {
		if (value == null || value instanceof UUID)
			return value;
		if (value instanceof byte[] && ((byte[])value).length == 16) {
			ByteBuffer b = ByteBuffer.wrap((byte[])value);
			return new UUID(b.getLong(), b.getLong());
		}
		return UUID.fromString(toText(value).trim());
	}

	public BigDecimal toBigDecimal(Object value, int scale) throws ConfigException {
		Number n = toNumber(value, "DECIMAL");
		BigDecimal d = n instanceof BigDecimal ? (BigDecimal)n
				: n instanceof BigInteger ? new BigDecimal((BigInteger)n)
				: n instanceof Double || n instanceof Float ? BigDecimal.valueOf(n.doubleValue())
				: BigDecimal.valueOf(n.longValue());
		return scale < 0 ? d : d.setScale(scale, RoundingMode.HALF_UP);
	}

	public double toDouble(Object value, double defaultValue) throws ConfigException {
		return value == null ? defaultValue : toNumber(value, "DOUBLE").doubleValue();
	}

	public float toFloat(Object value, float defaultValue) throws ConfigException {
		return value == null ? defaultValue : toNumber(value, "FLOAT").floatValue();
	}

	public int toInt(Object value) throws ConfigException {
		return toNumber(value, "INTEGER").intValue();
	}

	public long toLong(Object value) throws ConfigException {
		return toNumber(value, "BIGINT").longValue();
	}

	public short toShort(Object value) throws ConfigException {
		return toNumber(value, "SMALLINT").shortValue();
	}

	public byte toByte(Object value) throws ConfigException {
		return toNumber(value, "TINYINT").byteValue();
	}

	public boolean toBoolean(Object value) throws ConfigException {
		if (value instanceof Boolean)
			return (Boolean)value;
		if (value instanceof Number)
			return ((Number)value).doubleValue() != 0;
		Object parsed = value == null ? null : parse(toText(value), 16, 0);
		if (parsed == null)
			throw cannotConvert(value, "BOOLEAN");
		return (Boolean)parsed;
	}

	public Object coerceBoolean(Object value, boolean defaultValue) throws ConfigException {
		return value == null ? defaultValue : toBoolean(value);
	}

	public Object coerceByte(Object value, byte defaultValue) throws ConfigException {
		return value == null ? defaultValue : toByte(value);
	}

	public Object coerceShort(Object value, short defaultValue) throws ConfigException {
		return value == null ? defaultValue : toShort(value);
	}

	public Object coerceInt(Object value, int defaultValue) throws ConfigException {
		return value == null ? defaultValue : toInt(value);
	}

	public Object coerceLong(Object value, long defaultValue) throws ConfigException {
		return value == null ? defaultValue : toLong(value);
	}

	public Object coerceFloat(Object value, float defaultValue) throws ConfigException {
		return toFloat(value, defaultValue);
	}

	public Object coerceDouble(Object value, double defaultValue) throws ConfigException {
		return toDouble(value, defaultValue);
	}

	/**
	 * Text is parsed as the type; numbers are converted to the type's Java class; other values
	 * and types are returned unchanged.
	 */
	public Object convert(Object value, int jdbcType, int scale) throws ConfigException {
		if (value == null)
			return null;
		if (value instanceof String)
			return parse((String)value, jdbcType, scale);
		switch (jdbcType) {
			case 2:
			case 3: return toBigDecimal(value, scale);
			case 91:
			case 93: return toTimestamp(value, null);
			case 12:
			case 1:
			case -1: return toText(value);
			default: return value;
		}
	}

	private Number toNumber(Object value, String type) throws ConfigException {
		if (value instanceof Number)
			return (Number)value;
		if (value instanceof Boolean)
			return (Boolean)value ? 1 : 0;
		if (value != null) {
			try {
				return new BigDecimal(toText(value).trim());
			} catch (NumberFormatException e) {
			}
		}
		throw cannotConvert(value, type);
	}

	private CalendarDate fromMillis(long millis) {
		return new CalendarDate(millis, (int)Math.floorMod(millis, 1000L) * 1000000, timeZone);
	}

	private LocalDateTime local(CalendarDate date) {
		ZonedDateTime z = Instant.ofEpochMilli(date.getMillis()).atZone((date.getTimeZone() == null ? timeZone : date.getTimeZone()).toZoneId());
		return z.toLocalDateTime().withNano(date.getNanos());
	}

	private static ConfigException cannotConvert(Object value, String type) {
		return new ConfigException("ValueConverter", "Cannot convert " + value + " to " + type + ".");
	}
}
