package SyviTra;

/** The data access of Azure, over its JDBC driver. */
public class AzureDataAccess extends JdbcDataAccess {
	public AzureDataAccess(ConnectionView settings) {
		super(settings);
	}

	public static boolean supports(String providerName) {
		return inPackage(providerName, "azure");
	}
}
