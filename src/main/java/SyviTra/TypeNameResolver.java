package SyviTra;

import java.sql.JDBCType;

/**
 * Names a column's data type for the describe calls.
 */
public abstract class TypeNameResolver {
	/**
	 * The column's type name, or null when this resolver has none for it.
	 */
	public abstract String getTypeName(TableInfo column);

	/**
	 * The name the type mapper gives the column, else the one its own attributes give, else the
	 * JDBC name of its SQL type; a type code JDBC does not know fails.
	 */
	public static String resolve(TableInfo column, ColumnTypeMapper mapper) throws ConfigException {
		String name = mapper == null ? null : mapper.getTypeName(column);
		if (StringUtils.isNullOrEmpty(name)) {
			name = new DisplayTypeResolver().getTypeName(column);
		}
		if (name == null) {
			try {
				name = JDBCType.valueOf(column.getDataType()).getName();
			} catch (IllegalArgumentException e) {
				throw new ConfigException("Unknown data type " + column.getDataType() + " of column " + column.getColumnName() + ".");
			}
		}
		return name;
	}
}
