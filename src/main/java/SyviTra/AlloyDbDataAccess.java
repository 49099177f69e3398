package SyviTra;

/** The data access of AlloyDB, over its JDBC driver. */
public class AlloyDbDataAccess extends JdbcDataAccess {
	public AlloyDbDataAccess(ConnectionView settings) {
		super(settings);
	}

	public static boolean supports(String providerName) {
		return isDriver(providerName, AlloyDBDriver.DRIVER_CLASS_NAME);
	}
}
