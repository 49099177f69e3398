package SyviTra;

import java.sql.JDBCType;
import java.util.EnumSet;

/**
 * Tests on SQL type names.
 */
public final class TypeUtils {
	private static final EnumSet<JDBCType> LOBS = EnumSet.of(JDBCType.BLOB, JDBCType.CLOB, JDBCType.NCLOB,
		JDBCType.LONGVARBINARY, JDBCType.LONGVARCHAR, JDBCType.LONGNVARCHAR);

	private TypeUtils() {
	}

	/**
	 * True when the name is that of a large-object type, such as BLOB or CLOB, in any case.
	 */
	public static boolean isLob(String name) {
		try {
			return name != null && LOBS.contains(JDBCType.valueOf(name.trim().toUpperCase()));
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
