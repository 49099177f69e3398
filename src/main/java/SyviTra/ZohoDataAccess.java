package SyviTra;

/** The data access of Zoho, over its JDBC driver. */
public class ZohoDataAccess extends JdbcDataAccess {
	public ZohoDataAccess(ConnectionView settings) {
		super(settings);
	}

	public static boolean supports(String providerName) {
		return inPackage(providerName, "zoho");
	}
}
