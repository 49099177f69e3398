package SyviTra;

/** The data access of Amazon Redshift, over its JDBC driver. */
public class RedshiftDataAccess extends JdbcDataAccess {
	public RedshiftDataAccess(ConnectionView settings) {
		super(settings);
	}

	public static boolean supports(String providerName) {
		return isDriver(providerName, "cdata.jdbc.redshift.RedshiftDriver");
	}
}
