package SyviTra;

/** The data access of HubSpot, over its JDBC driver. */
public class HubSpotDataAccess extends JdbcDataAccess {
	public HubSpotDataAccess(ConnectionView settings) {
		super(settings);
	}

	public static boolean supports(String providerName) {
		return inPackage(providerName, "hubspot");
	}
}
