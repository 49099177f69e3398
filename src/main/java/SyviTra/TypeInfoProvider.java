package SyviTra;

/**
 * Resolves the size, precision and scale of a SQL type for one driver, filling in the limits
 * and defaults the driver gives where the source leaves a value out (-1 or null).
 */
public abstract class TypeInfoProvider {
	public abstract TypeInfo getTypeInfo(int sqlType, Object columnSize, Object decimalDigit, Object scale) throws Exception;

	public abstract TypeInfo getTypeInfo(int sqlType, Object columnSize, Object decimalDigit, Object scale, boolean is00) throws Exception;

	public abstract TypeInfo getTypeInfo(int sqlType, int columnSize, int decimalDigit, int scale) throws Exception;

	public abstract TypeInfo getTypeInfo(int sqlType, int columnSize, int decimalDigit, int scale, boolean is00) throws Exception;

	public abstract TypeInfo getTypeInfoWithDefaults(int sqlType, Object columnSize, Object decimalDigit, Object scale, boolean is00) throws Exception;

	public abstract int getMaxScale(int sqlType);

	public abstract int getColumnSize(int sqlType);

	public abstract int getPrecision(int sqlType);

	public abstract int getScale(int sqlType);

	public abstract int getDefaultColumnSize(int sqlType);

	/**
	 * The column size the driver reports for a column of the given type and server length.
	 */
	public abstract int getColumnSize(int dataType, int colSize, int bufferLength, String typeName, boolean boolValue);
}
