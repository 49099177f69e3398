package SyviTra;

/** The data access of an embedded Derby database, over its JDBC driver. */
public class DerbyDataAccess extends JdbcDataAccess {
	public DerbyDataAccess(ConnectionView settings) {
		super(settings);
	}

	public static boolean supports(String providerName) {
		return isDriver(providerName, "org.apache.derby.jdbc.EmbeddedDriver");
	}
}
