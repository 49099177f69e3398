package SyviTra;

import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * Builds the SQLExceptions the JDBC-style classes throw.
 */
public class SqlExceptions {
	public static SQLException create(String message) {
		return new SQLException(message);
	}

	/**
	 * The exception itself when it is an SQLException, else an SQLException with its message
	 * that it causes.
	 */
	public static SQLException wrap(Exception e) {
		return e instanceof SQLException ? (SQLException) e : new SQLException(e.getMessage(), e);
	}

	/**
	 * True when the JDBC object is an instance of the driver's class.
	 */
	public static boolean isInstanceOf(Object value, Class<?> type) {
		return type.isInstance(value);
	}

	/**
	 * The JDBC object as the driver's class it is an instance of, for the caller to cast.
	 */
	public static Object cast(Object value) {
		return value;
	}

	/**
	 * The chain with the warnings added at its end; either may be null.
	 */
	public static SQLWarning appendWarning(SQLWarning chain, SQLWarning warning) {
		if (chain == null) {
			return warning;
		}
		if (warning != null) {
			chain.setNextWarning(warning);
		}
		return chain;
	}

	/**
	 * The value, which must not be null.
	 */
	public static <T> T requireNonNull(T value) throws SQLException {
		if (value == null) {
			throw new SQLException("Internal error, a required value is missing.");
		}
		return value;
	}
}
