package SyviTra;

/** The data access of a MariaDB server, over its JDBC driver. */
public class MariaDbDataAccess extends JdbcDataAccess {
	public MariaDbDataAccess(ConnectionView settings) {
		super(settings);
	}

	public static boolean supports(String providerName) {
		return isDriver(providerName, "cdata.jdbc.mariadb.MariaDBDriver", "org.mariadb.jdbc.Driver");
	}
}
