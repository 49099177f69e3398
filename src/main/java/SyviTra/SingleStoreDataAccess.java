package SyviTra;

/** The data access of SingleStore, over its JDBC driver. */
public class SingleStoreDataAccess extends JdbcDataAccess {
	public SingleStoreDataAccess(ConnectionView settings) {
		super(settings);
	}

	public static boolean supports(String providerName) {
		return isDriver(providerName, "cdata.jdbc.singlestore.SingleStoreDriver");
	}
}
