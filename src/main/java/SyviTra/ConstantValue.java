package SyviTra;

import java.math.BigDecimal;

/**
 * A constant of a query run in memory: a literal's or a parameter's value, with the text it was
 * written as and its SQL type.
 */
public class ConstantValue implements SourceItem {
	public static final ConstantValue NULL_VALUE = new ConstantValue(null, "NULL", java.sql.Types.NULL, false);

	private Object value;
	private final String text;
	private final int type;

	/**
	 * useTimeZone tells whether a date or time value was read in the connection's time zone; the
	 * value is kept as it was read.
	 */
	public ConstantValue(Object value, String text, int type, boolean useTimeZone) {
		this.value = value;
		this.text = text;
		this.type = type;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public void setValue(Object value) {
		this.value = value;
	}

	@Override
	public boolean isNull() {
		return value == null;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public int getScale() {
		return value instanceof BigDecimal ? ((BigDecimal) value).scale() : 0;
	}

	/**
	 * Null orders first; numbers compare by value, dates by their instant, booleans false first,
	 * anything else by its text.
	 */
	@Override
	public int compareValue(SourceItem other, ItemSettings ctx) {
		Object a = value;
		Object b = other == null ? null : other.getValue();
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		if (a instanceof Number && b instanceof Number) {
			return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
		}
		if (a instanceof CalendarDate && b instanceof CalendarDate) {
			return Long.compare(((CalendarDate) a).getTicks(), ((CalendarDate) b).getTicks());
		}
		if (a instanceof Boolean && b instanceof Boolean) {
			return Boolean.compare((Boolean) a, (Boolean) b);
		}
		return a.toString().compareTo(b.toString());
	}

	/**
	 * The text the constant was written as.
	 */
	@Override
	public String toString() {
		return text;
	}
}
