package SyviTra;

/** The data access of files, over its JDBC driver. */
public class FileDataAccess extends JdbcDataAccess {
	public FileDataAccess(ConnectionView settings) {
		super(settings);
	}

	public static boolean supports(String providerName) {
		return inPackage(providerName, "file");
	}
}
