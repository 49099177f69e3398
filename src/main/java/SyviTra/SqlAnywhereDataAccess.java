package SyviTra;

/** The data access of SQL Anywhere, over its JDBC driver. */
public class SqlAnywhereDataAccess extends JdbcDataAccess {
	public SqlAnywhereDataAccess(ConnectionView settings) {
		super(settings);
	}

	public static boolean supports(String providerName) {
		return isDriver(providerName, "sap.jdbc4.sqlanywhere.IDriver");
	}
}
