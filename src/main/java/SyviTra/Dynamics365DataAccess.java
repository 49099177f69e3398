package SyviTra;

/** The data access of Dynamics 365, over its JDBC driver. */
public class Dynamics365DataAccess extends JdbcDataAccess {
	public Dynamics365DataAccess(ConnectionView settings) {
		super(settings);
	}

	public static boolean supports(String providerName) {
		return isDriver(providerName, "cdata.jdbc.dynamics365.Dynamics365Driver");
	}
}
