package SyviTra;

/**
 * The data access of CSV files, over its JDBC driver; it names itself by the provider name it was
 * picked by.
 */
public class CsvDataAccess extends JdbcDataAccess {
	private final String providerName;

	public CsvDataAccess(ConnectionView settings, String providerName) {
		super(settings);
		this.providerName = providerName;
	}

	public static boolean supports(String providerName) {
		return inPackage(providerName, "csv");
	}

	@Override
	public String getProviderName() {
		return providerName;
	}
}
