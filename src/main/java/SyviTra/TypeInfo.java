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
	/** The largest precision, as the type table gives it; null for the default. */
	public String maxPrecision;
	/** The name of the JDBC type a dialect declares a column of it for, and the type it is stored as. */
	public String jdbcTypeName;
	public int nativeType;
	public boolean nullable;
	/** 2 where any value fits a column of the type, so its size and type are not compared. */
	public int supportLevel;
	/** Whether a longer text or a wider number is cut to fit rather than refused. */
	public boolean textTruncatable;
	public boolean numericTruncatable;

	public TypeInfo() {
	}

	public TypeInfo(int dataType, int columnSize, int precision, int scale) {
		this.dataType = dataType;
		this.columnSize = columnSize;
		this.precision = precision;
		this.scale = scale;
	}
}
