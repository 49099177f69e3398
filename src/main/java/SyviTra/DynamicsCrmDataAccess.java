package SyviTra;

/** The data access of Dynamics CRM, over its JDBC driver. */
public class DynamicsCrmDataAccess extends JdbcDataAccess {
	public DynamicsCrmDataAccess(ConnectionView settings) {
		super(settings);
	}

	public static boolean supports(String providerName) {
		return isDriver(providerName, "cdata.jdbc.dynamicscrm.DynamicsCRMDriver");
	}
}
