package SyviTra;

import java.sql.JDBCType;

/**
 * Names of the java.sql.Types codes, for messages.
 */
public final class SqlTypeNames {
	private SqlTypeNames() {
	}

	/**
	 * The JDBC name of the type, or the code itself for a driver's own type.
	 */
	public static String getName(int sqlType) {
		try {
			return JDBCType.valueOf(sqlType).getName();
		} catch (IllegalArgumentException e) {
			return String.valueOf(sqlType);
		}
	}
}
