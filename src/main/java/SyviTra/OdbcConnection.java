package SyviTra;

import java.sql.DriverManager;
import java.util.Hashtable;

/**
 * Opens a dialect's connection string through the JDBC driver the provider names, as the
 * JDBC-ODBC bridge (sun.jdbc.odbc.JdbcOdbcDriver, which Java 8 and later no longer have) opens a
 * "jdbc:odbc:" string; a provider whose driver class is not on the class path is refused as the
 * base handle refuses it.
 */
public class OdbcConnection extends ConnectionHandle {
	private final String connectionString;
	/** The quoting the dialect's statements over this connection use. */
	private final QuoteSettings quoteSettings;

	public OdbcConnection(String connectionString, QuoteSettings quoteSettings) {
		this.connectionString = connectionString;
		this.quoteSettings = quoteSettings;
	}

	@Override
	public Object open(String provider, String connStr, Hashtable loggerProps, Hashtable nativeProps) throws Exception {
		if (provider != null) {
			try {
				Class.forName(provider);
			} catch (ClassNotFoundException e) {
				return super.open(provider, connStr, loggerProps, nativeProps);
			}
		}
		return DriverManager.getConnection(connectionString);
	}
}
