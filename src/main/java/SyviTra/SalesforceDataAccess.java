package SyviTra;

/** The data access of Salesforce, over its JDBC driver. */
public class SalesforceDataAccess extends JdbcDataAccess {
	public SalesforceDataAccess(ConnectionView settings) {
		super(settings);
	}

	public static boolean supports(String providerName) {
		return inPackage(providerName, "salesforce");
	}
}
