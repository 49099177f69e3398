package SyviTra;

/**
 * One named statement parameter: its value, SQL type, direction (0 in, 1 out or in-out) and
 * whether it may be null.
 */
public class QueryParameter {
	private final String name;
	private Object value;
	private final int direction;
	private final boolean nullable;
	private int type;
	private int options;
	private int scale;
	private int length = -1;
	private TypeInfo typeInfo;

	public QueryParameter(String name, int type, int direction, Object value, boolean nullable) {
		this.name = name;
		this.type = type;
		this.direction = direction;
		this.value = value;
		this.nullable = nullable;
	}

	/**
	 * An input parameter of type VARCHAR that may be null.
	 */
	public QueryParameter(String name, Object value) {
		this(name, 12, 0, value, true);
	}

	/**
	 * An input parameter whose value is read from the stream, length bytes of it.
	 */
	public QueryParameter(String name, int type, int scale, java.io.InputStream stream, int length) {
		this(name, type, 0, stream, true);
		this.scale = scale;
		this.length = length;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * The value as text: NULL when there is none.
	 */
	public String getText() {
		return value == null ? "NULL" : value.toString();
	}

	/**
	 * The time zone a timestamp value is sent in: the value keeps its instant and shows that zone's
	 * date and time. A date or a time of day is a calendar value and keeps what it shows.
	 */
	public void setTimeZone(java.util.TimeZone timeZone) {
		if (value instanceof CalendarDate && ((CalendarDate) value).getFormat() == 0 && timeZone != null) {
			CalendarDate date = (CalendarDate) value;
			value = new CalendarDate(date.getMillis(), date.getNanos(), timeZone);
		}
	}

	public int getType() {
		return type;
	}

	/** 0 input, 1 output, 2 input and output. */
	public int getDirection() {
		return direction;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setOptions(int options) {
		this.options = options;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	/**
	 * The length of a stream value, or -1 when it is not known.
	 */
	public int getLength() {
		return length;
	}

	public boolean isNullable() {
		return nullable;
	}

	public TypeInfo getTypeInfo() {
		return typeInfo;
	}

	public void setTypeInfo(TypeInfo typeInfo) {
		this.typeInfo = typeInfo;
	}
}
