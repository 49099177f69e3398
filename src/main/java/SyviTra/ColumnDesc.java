package SyviTra;

/**
 * One parameter of a stored procedure as the connection reports it.
 */
public class ColumnDesc {
	private final String name;
	private final int sqlType;
	private final int scale;
	private String defaultValue;
	private final String catalog;
	private final String schema;
	private final String procedureName;
	private final int columnType;
	private final String typeName;
	private final int precision;
	private final int length;
	private final boolean nullable;
	private final String description;
	private final int ordinal;
	private final String specificName;

	/**
	 * A parameter known only by its name, type and scale: its procedure's names and its
	 * direction (0, unknown) are not given.
	 */
	public ColumnDesc(String name, int sqlType, int scale, String defaultValue) {
		this(null, null, null, name, 0, sqlType, null, 0, 0, scale, true, null, 0, null);
		this.defaultValue = defaultValue;
	}

	/**
	 * A parameter as the procedure parameters table lists it; columnType is its direction in ODBC
	 * codes (1 input, 2 input and output, 3 result column, 4 output, 5 return value).
	 */
	public ColumnDesc(String catalog, String schema, String procedureName, String name, int columnType, int sqlType, String typeName,
		int precision, int length, int scale, boolean nullable, String description, int ordinal, String specificName) {
		this.catalog = catalog;
		this.schema = schema;
		this.procedureName = procedureName;
		this.name = name;
		this.columnType = columnType;
		this.sqlType = sqlType;
		this.typeName = typeName;
		this.precision = precision;
		this.length = length;
		this.scale = scale;
		this.nullable = nullable;
		this.description = description;
		this.ordinal = ordinal;
		this.specificName = specificName;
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

	/**
	 * The named attribute of the parameter, matched without regard to case: "default" is its
	 * default value; the connection reports no other attributes, so other names give null.
	 */
	public String getAttribute(String name) {
		return "default".equalsIgnoreCase(name) ? defaultValue : null;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getSchema() {
		return schema;
	}

	public String getProcedureName() {
		return procedureName;
	}

	public int getColumnType() {
		return columnType;
	}

	/** The SQL type, as getSqlType. */
	public int getDataType() {
		return sqlType;
	}

	public String getTypeName() {
		return typeName;
	}

	public int getPrecision() {
		return precision;
	}

	public int getLength() {
		return length;
	}

	public boolean isNullable() {
		return nullable;
	}

	public String getDescription() {
		return description;
	}

	public int getOrdinal() {
		return ordinal;
	}

	public String getSpecificName() {
		return specificName;
	}
}
