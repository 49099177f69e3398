package SyviTra;

/** The data access of OneDrive, over its JDBC driver. */
public class OneDriveDataAccess extends JdbcDataAccess {
	public OneDriveDataAccess(ConnectionView settings) {
		super(settings);
	}

	public static boolean supports(String providerName) {
		return inPackage(providerName, "onedrive");
	}
}
