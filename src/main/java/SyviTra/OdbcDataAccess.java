package SyviTra;

/** The data access of an ODBC data source, over its JDBC driver. */
public class OdbcDataAccess extends JdbcDataAccess {
	public OdbcDataAccess(ConnectionView settings) {
		super(settings);
	}

	public static boolean supports(String providerName) {
		return inPackage(providerName, "odbc");
	}
}
