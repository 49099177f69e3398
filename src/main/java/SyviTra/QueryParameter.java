package SyviTra;

/**
 * One named statement parameter: its value, SQL type, direction (0 in, 1 out or in-out) and
 * whether it may be null.
 */
public class QueryParameter {
	private final String name;
	private final Object value;
	private final int direction;
	private final boolean nullable;
	private int type;
	private int options;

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

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setOptions(int options) {
		this.options = options;
	}
}
