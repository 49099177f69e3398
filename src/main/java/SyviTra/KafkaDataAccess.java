package SyviTra;

/** The data access of Apache Kafka, over its JDBC driver. */
public class KafkaDataAccess extends JdbcDataAccess {
	public KafkaDataAccess(ConnectionView settings) {
		super(settings);
	}

	public static boolean supports(String providerName) {
		return isDriver(providerName, "cdata.jdbc.apachekafka.ApacheKafkaDriver");
	}
}
