package SyviTra;

/** The data access of Excel Online workbooks, over its JDBC driver. */
public class ExcelOnlineDataAccess extends JdbcDataAccess {
	public ExcelOnlineDataAccess(ConnectionView settings) {
		super(settings);
	}

	public static boolean supports(String providerName) {
		return inPackage(providerName, "excelonline");
	}
}
