package SyviTra;

/** The data access of a MySQL server, over its JDBC driver. */
public class MySqlDataAccess extends JdbcDataAccess {
	public MySqlDataAccess(ConnectionView settings) {
		super(settings);
	}

	public static boolean supports(String providerName) {
		return isDriver(providerName, "cdata.jdbc.mysql.MySQLDriver");
	}
}
