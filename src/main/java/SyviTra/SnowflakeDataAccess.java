package SyviTra;

/** The data access of Snowflake, over its JDBC driver. */
public class SnowflakeDataAccess extends JdbcDataAccess {
	public SnowflakeDataAccess(ConnectionView settings) {
		super(settings);
	}
}
