package SyviTra;

/** The data access of XML documents, over its JDBC driver. */
public class XmlDataAccess extends JdbcDataAccess {
	public XmlDataAccess(ConnectionView settings) {
		super(settings);
	}

	public static boolean supports(String providerName) {
		return inPackage(providerName, "xml");
	}
}
