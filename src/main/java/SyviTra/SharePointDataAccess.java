package SyviTra;

/** The data access of SharePoint, over its JDBC driver. */
public class SharePointDataAccess extends JdbcDataAccess {
	public SharePointDataAccess(ConnectionView settings) {
		super(settings);
	}

	public static boolean supports(String providerName) {
		return inPackage(providerName, "sharepoint");
	}
}
