package SyviTra;

/** The data access of a SQLite database file, such as the cache database, over its JDBC driver. */
public class SqliteDataAccess extends JdbcDataAccess {
	public SqliteDataAccess(ConnectionView settings) {
		super(settings);
	}

	public static boolean supports(String providerName) {
		return isDriver(providerName, "org.sqlite.JDBC");
	}
}
