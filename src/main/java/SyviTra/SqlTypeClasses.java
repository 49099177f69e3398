package SyviTra;

import java.sql.SQLException;
import java.sql.Types;

/**
 * The Java class a value of each java.sql.Types code is read as, after the JDBC type mapping.
 */
class SqlTypeClasses {
	static String getClassName(int type) throws SQLException {
		switch (type) {
		case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR:
		case Types.NCHAR: case Types.NVARCHAR: case Types.LONGNVARCHAR:
			return String.class.getName();
		case Types.NUMERIC: case Types.DECIMAL:
			return java.math.BigDecimal.class.getName();
		case Types.BIT: case Types.BOOLEAN:
			return Boolean.class.getName();
		case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER:
			return Integer.class.getName();
		case Types.BIGINT:
			return Long.class.getName();
		case Types.REAL:
			return Float.class.getName();
		case Types.FLOAT: case Types.DOUBLE:
			return Double.class.getName();
		case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY:
			return byte[].class.getName();
		case Types.DATE:
			return java.sql.Date.class.getName();
		case Types.TIME:
			return java.sql.Time.class.getName();
		case Types.TIMESTAMP:
			return java.sql.Timestamp.class.getName();
		case Types.CLOB:
			return java.sql.Clob.class.getName();
		case Types.NCLOB:
			return java.sql.NClob.class.getName();
		case Types.BLOB:
			return java.sql.Blob.class.getName();
		case Types.ARRAY:
			return java.sql.Array.class.getName();
		case Types.STRUCT:
			return java.sql.Struct.class.getName();
		case Types.REF:
			return java.sql.Ref.class.getName();
		case Types.ROWID:
			return java.sql.RowId.class.getName();
		case Types.SQLXML:
			return java.sql.SQLXML.class.getName();
		case Types.JAVA_OBJECT: case Types.OTHER: case Types.NULL:
			return Object.class.getName();
		default:
			throw new SQLException("Unknown SQL type " + type + ".");
		}
	}

	/**
	 * The java.sql.Types code a value of the class is bound as; a class with no code of its own is
	 * JAVA_OBJECT.
	 */
	static int getSqlType(Class<?> type) throws SQLException {
		for (int code : new int[] { Types.VARCHAR, Types.DECIMAL, Types.BOOLEAN, Types.INTEGER, Types.BIGINT, Types.REAL, Types.DOUBLE,
				Types.VARBINARY, Types.DATE, Types.TIME, Types.TIMESTAMP, Types.CLOB, Types.NCLOB, Types.BLOB, Types.ARRAY, Types.STRUCT,
				Types.REF, Types.ROWID, Types.SQLXML }) {
			try {
				if (Class.forName(getClassName(code)).isAssignableFrom(type)) {
					return code;
				}
			} catch (ClassNotFoundException e) {
				throw new SQLException(e);
			}
		}
		return type == Short.class ? Types.SMALLINT : type == Byte.class ? Types.TINYINT : Types.JAVA_OBJECT;
	}
}
