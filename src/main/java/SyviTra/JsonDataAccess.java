package SyviTra;

/** The data access of JSON documents, over its JDBC driver. */
public class JsonDataAccess extends JdbcDataAccess {
	public JsonDataAccess(ConnectionView settings) {
		super(settings);
	}

	public static boolean supports(String providerName) {
		return inPackage(providerName, "json");
	}
}
