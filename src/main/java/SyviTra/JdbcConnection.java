package SyviTra;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A relational database reached through its own JDBC driver: the driver's connection, and the
 * log that what is done over it goes to.
 */
class JdbcConnection {
	Connection nativeConnection;
	private final ActionLogger logger;

	JdbcConnection(Connection nativeConnection, ActionLogger logger) {
		this.nativeConnection = nativeConnection;
		this.logger = logger;
	}

	/**
	 * The table's dotted name, each part quoted with the database's identifier quote (a double
	 * quote where the database names none).
	 */
	String getTableName(TableReference table) throws SQLException {
		String quote = nativeConnection.getMetaData().getIdentifierQuoteString();
		return table.toQuotedString(quote == null || quote.trim().isEmpty() ? '"' : quote.charAt(0));
	}

	void log(int level, String format, Object[] args) {
		if (logger != null) {
			logger.log(level, LogCategory.SQL, format, args);
		}
	}
}
