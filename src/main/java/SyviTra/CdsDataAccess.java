package SyviTra;

/** The data access of the Common Data Service, over its JDBC driver. */
public class CdsDataAccess extends JdbcDataAccess {
	public CdsDataAccess(ConnectionView settings) {
		super(settings);
	}

	public static boolean supports(String providerName) {
		return isDriver(providerName, "cdata.jdbc.cds.CDSDriver");
	}
}
