package SyviTra;

/** The data access of Vertica, over its JDBC driver. */
public class VerticaDataAccess extends JdbcDataAccess {
	public VerticaDataAccess(ConnectionView settings) {
		super(settings);
	}

	public static boolean supports(String providerName) {
		return isDriver(providerName, "com.vertica.jdbc.Driver");
	}
}
