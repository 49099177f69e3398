package SyviTra;

/**
 * A SQL type with its size, precision and scale, as the type mappers hand it out.
 */
public class TypeInfo {
	public int dataType;
	public int columnSize;
	public int precision;
	public int scale;
	/** The type as a data access lists it: names, how a column of it is declared, literal quoting. */
	public String typeName;
	public String nativeName;
	public String createFormat;
	public String createParams;
	public String literalPrefix;
	public String literalSuffix;
	public boolean fixedLength;
	public boolean searchable;
	/** The java.sql.Types code when dataType is a provider's own code. */
	public int jdbcType;

	public TypeInfo() {
	}

	public TypeInfo(int dataType, int columnSize, int precision, int scale) {
		this.dataType = dataType;
		this.columnSize = columnSize;
		this.precision = precision;
		this.scale = scale;
	}
}
