package SyviTra;

/**
 * A SQL type with its size, precision and scale, as the type mappers hand it out.
 */
public class TypeInfo {
	public int dataType;
	public int columnSize;
	public int precision;
	public int scale;

	public TypeInfo(int dataType, int columnSize, int precision, int scale) {
		this.dataType = dataType;
		this.columnSize = columnSize;
		this.precision = precision;
		this.scale = scale;
	}
}
