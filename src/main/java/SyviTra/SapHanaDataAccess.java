package SyviTra;

/** The data access of SAP HANA, over its JDBC driver. */
public class SapHanaDataAccess extends JdbcDataAccess {
	public SapHanaDataAccess(ConnectionView settings) {
		super(settings);
	}

	public static boolean supports(String providerName) {
		return isDriver(providerName, "cdata.jdbc.saphana.SAPHANADriver");
	}
}
