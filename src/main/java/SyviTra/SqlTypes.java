package SyviTra;

import java.sql.JDBCType;
import java.sql.SQLException;

/**
 * The names of the java.sql.Types codes.
 */
class SqlTypes {
	/**
	 * The JDBC name of the type code, such as VARCHAR for 12; a code JDBC does not know fails.
	 */
	static String getTypeName(int type) throws SQLException {
		try {
			return JDBCType.valueOf(type).getName();
		} catch (IllegalArgumentException e) {
			throw new SQLException("Unknown SQL type " + type + ".", e);
		}
	}
}
