package SyviTra;

import java.sql.Array;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.UUID;

/**
 * Turns the values a result's rows hold (driver values such as CalendarDate, text, numbers) into
 * the Java types the JDBC getters return; null stays null.
 */
final class ValueConverters {
	private static final ValueConverter CONVERTER = new ValueConverter();

	private ValueConverters() {
	}

	static byte[] toBytes(Object value) throws SQLException {
		try {
			return CONVERTER.toByteArray(value, null);
		} catch (Exception e) {
			throw SqlExceptions.wrap(e);
		}
	}

	static String toStringValue(Object value) throws SQLException {
		try {
			return CONVERTER.toText(value, null);
		} catch (Exception e) {
			throw SqlExceptions.wrap(e);
		}
	}

	static java.sql.Date toDate(Object value) throws SQLException {
		return value == null || value instanceof java.sql.Date ? (java.sql.Date) value : new java.sql.Date(instant(value, Types.DATE).toDate().getTime());
	}

	static Time toTime(Object value) throws SQLException {
		return value == null || value instanceof Time ? (Time) value : new Time(instant(value, Types.TIME).toDate().getTime());
	}

	static Timestamp toTimestamp(Object value) throws SQLException {
		return value == null || value instanceof Timestamp ? (Timestamp) value : instant(value, Types.TIMESTAMP).toTimestamp();
	}

	static Array toArray(ColumnFormat format, String text) {
		return format.toArray(text);
	}

	static UUID toUuid(Object value) throws SQLException {
		try {
			return value == null ? null : CONVERTER.toUuid(value);
		} catch (Exception e) {
			throw SqlExceptions.wrap(e);
		}
	}

	private static CalendarDate instant(Object value, int sqlType) throws SQLException {
		if (value instanceof CalendarDate) {
			return (CalendarDate) value;
		}
		if (value instanceof java.util.Date) {
			return new CalendarDate((java.util.Date) value);
		}
		try {
			return (CalendarDate) CONVERTER.convertByJdbcType(value, sqlType, 0, null);
		} catch (Exception e) {
			throw SqlExceptions.wrap(e);
		}
	}
}
