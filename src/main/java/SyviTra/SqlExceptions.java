package SyviTra;

import java.sql.SQLException;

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
}
