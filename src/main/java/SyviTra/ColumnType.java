package SyviTra;

import java.util.regex.Pattern;

/**
 * The type of one column, worked out from the values seen in it: each value is classified and the
 * column's type widens to cover it (integer to long to decimal to double, date to datetime, and to
 * string when kinds do not mix). Precision is the longest value seen. Null and empty values leave
 * the type as it is.
 */
class ColumnType {
	private static final Pattern INTEGER = Pattern.compile("[-+]?\\d+");
	private static final Pattern DECIMAL = Pattern.compile("[-+]?(\\d+\\.\\d*|\\.\\d+)");
	private static final Pattern DOUBLE = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)[eE][-+]?\\d+");
	private static final Pattern CURRENCY = Pattern.compile("[-+]?\\$\\d+(\\.\\d+)?");
	private static final Pattern DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");
	private static final Pattern DATETIME = Pattern.compile("\\d{4}-\\d{2}-\\d{2}[T ]\\d{2}:\\d{2}(:\\d{2}(\\.\\d+)?)?");
	private static final Pattern TIME = Pattern.compile("\\d{2}:\\d{2}(:\\d{2}(\\.\\d+)?)?");

	private String typeName = ColumnTypeRegistry.UNKNOWN;
	private int precision = 0;

	/**
	 * The name and options do not change how values are classified.
	 */
	public ColumnType(String name) {
	}

	public ColumnType(String name, ConfigOptions options) {
	}

	public String getTypeName() {
		return typeName;
	}

	public int getPrecision() {
		return precision;
	}

	/**
	 * Takes the value into the column's type and returns it.
	 */
	public String getValue(String value) {
		setValue(value);
		return value;
	}

	public void setValue(String value) {
		if (value == null || value.isEmpty())
			return;
		precision = Math.max(precision, value.length());
		typeName = widen(typeName, classify(value.trim()));
	}

	static String classify(String v) {
		if (v.equalsIgnoreCase("true") || v.equalsIgnoreCase("false"))
			return ColumnTypeRegistry.BOOLEAN;
		if (INTEGER.matcher(v).matches()) {
			try {
				Integer.parseInt(v);
				return ColumnTypeRegistry.INTEGER;
			} catch (NumberFormatException e) {
			}
			try {
				Long.parseLong(v);
				return ColumnTypeRegistry.LONG;
			} catch (NumberFormatException e) {
				return ColumnTypeRegistry.DECIMAL;
			}
		}
		if (DECIMAL.matcher(v).matches())
			return ColumnTypeRegistry.DECIMAL;
		if (DOUBLE.matcher(v).matches())
			return ColumnTypeRegistry.DOUBLE;
		if (CURRENCY.matcher(v).matches())
			return ColumnTypeRegistry.CURRENCY;
		if (DATE.matcher(v).matches())
			return ColumnTypeRegistry.DATE;
		if (DATETIME.matcher(v).matches())
			return ColumnTypeRegistry.DATETIME;
		if (TIME.matcher(v).matches())
			return ColumnTypeRegistry.TIME;
		return ColumnTypeRegistry.STRING;
	}

	static String widen(String current, String seen) {
		if (current.equals(ColumnTypeRegistry.UNKNOWN) || current.equals(seen))
			return seen;
		String[] numeric = { ColumnTypeRegistry.INTEGER, ColumnTypeRegistry.LONG, ColumnTypeRegistry.DECIMAL, ColumnTypeRegistry.DOUBLE };
		int a = java.util.Arrays.asList(numeric).indexOf(current), b = java.util.Arrays.asList(numeric).indexOf(seen);
		if (a >= 0 && b >= 0)
			return numeric[Math.max(a, b)];
		if ((current.equals(ColumnTypeRegistry.DATE) && seen.equals(ColumnTypeRegistry.DATETIME))
				|| (current.equals(ColumnTypeRegistry.DATETIME) && seen.equals(ColumnTypeRegistry.DATE)))
			return ColumnTypeRegistry.DATETIME;
		return ColumnTypeRegistry.STRING;
	}
}
