package SyviTra;

/** The data access of Excel workbooks, over its JDBC driver. */
public class ExcelDataAccess extends JdbcDataAccess {
	public ExcelDataAccess(ConnectionView settings) {
		super(settings);
	}

	public static boolean supports(String providerName) {
		return inPackage(providerName, "excel");
	}
}
