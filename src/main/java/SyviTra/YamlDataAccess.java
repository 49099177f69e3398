package SyviTra;

/** The data access of YAML documents, over its JDBC driver. */
public class YamlDataAccess extends JdbcDataAccess {
	public YamlDataAccess(ConnectionView settings) {
		super(settings);
	}

	public static boolean supports(String providerName) {
		return inPackage(providerName, "yaml");
	}
}
