package SyviTra;

/** The data access of a PostgreSQL server, over its JDBC driver. */
public class PostgresDataAccess extends JdbcDataAccess {
	public PostgresDataAccess(ConnectionView settings) {
		super(settings);
	}

	public static boolean supports(String providerName) {
		return isDriver(providerName, PostgreSqlSettings.DRIVER_CLASS_NAME);
	}
}
