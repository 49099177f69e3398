package SyviTra;

import java.sql.JDBCType;
import java.sql.Types;

/**
 * Reads the SQL types a call names, such as the target type of a CAST.
 */
final class TypeHelper {
	private TypeHelper() {
	}

	/**
	 * The java.sql.Types code of each type name among the call's arguments, in order; a name
	 * without a JDBC type gives Types.OTHER.
	 */
	static int[] getTypeCodes(FunctionCall call) {
		return call.getArguments().stream().filter(a -> a instanceof TextNode).mapToInt(a -> {
			String name = ((TextNode) a).getText().replaceAll("[(<].*", "").trim().toUpperCase();
			try {
				return JDBCType.valueOf(name).getVendorTypeNumber();
			} catch (IllegalArgumentException e) {
				return Types.OTHER;
			}
		}).toArray();
	}
}
