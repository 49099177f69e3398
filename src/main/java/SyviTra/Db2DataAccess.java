package SyviTra;

/** The data access of DB2, over its JDBC driver. */
public class Db2DataAccess extends JdbcDataAccess {
	public Db2DataAccess(ConnectionView settings) {
		super(settings);
	}

	public static boolean supports(String providerName) {
		return isDriver(providerName, "com.ibm.db2.jcc.DB2Driver", "cdata.jdbc.db2.DB2Driver");
	}
}
