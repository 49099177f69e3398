package SyviTra;

/** The data access of DB2 for i (AS/400), over its JDBC driver. */
public class AS400DataAccess extends JdbcDataAccess {
	public AS400DataAccess(ConnectionView settings) {
		super(settings);
	}

	public static boolean supports(String providerName) {
		return isDriver(providerName, "com.ibm.as400.access.AS400JDBCDriver");
	}
}
