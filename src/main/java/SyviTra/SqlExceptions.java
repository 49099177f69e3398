package SyviTra;

import java.sql.SQLException;

/**
 * Builds the SQLExceptions the JDBC-style classes throw.
 */
public class SqlExceptions {
	public static SQLException create(String message) {
		return new SQLException(message);
	}
}
