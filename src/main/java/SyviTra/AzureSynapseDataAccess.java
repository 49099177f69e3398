package SyviTra;

/** The data access of Azure Synapse, over its JDBC driver. */
public class AzureSynapseDataAccess extends JdbcDataAccess {
	public AzureSynapseDataAccess(ConnectionView settings) {
		super(settings);
	}

	public static boolean supports(String providerName) {
		return isDriver(providerName, "cdata.jdbc.azuresynapse.AzureSynapseDriver");
	}
}
