package SyviTra;

/**
 * One parameter of a stored procedure as the connection reports it.
 */
public class ColumnDesc {
	private final String name;
	private final int sqlType;
	private final int scale;
	private final String defaultValue;

	public ColumnDesc(String name, int sqlType, int scale, String defaultValue) {
		this.name = name;
		this.sqlType = sqlType;
		this.scale = scale;
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	public int getSqlType() {
		return sqlType;
	}

	public int getScale() {
		return scale;
	}

	/**
	 * The value the procedure uses when the caller gives none, as text.
	 */
	public String getDefaultValue() {
		return defaultValue;
	}
}
