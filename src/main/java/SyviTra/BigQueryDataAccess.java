package SyviTra;

/** The data access of Google BigQuery, over its JDBC driver. */
public class BigQueryDataAccess extends JdbcDataAccess {
	public BigQueryDataAccess(ConnectionView settings) {
		super(settings);
	}

	public static boolean supports(String providerName) {
		return isDriver(providerName, "cdata.jdbc.googlebigquery.GoogleBigQueryDriver");
	}
}
