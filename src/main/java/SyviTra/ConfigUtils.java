package SyviTra;

/** Copies a connection's settings into a client channel's config. */
public final class ConfigUtils
{
	/**
	 * The connection properties the channels read from their config (ThriftOperations sets the SSH
	 * ones itself); the driver's SSLServerCert goes in as SSLCert, the name the channels read.
	 */
	private static final String[] PROPERTIES={"FirewallServer","FirewallPort","FirewallUser","FirewallPassword","FirewallType",
		"SSLServerCert","SSLEnabledProtocols","Timeout","Verbosity"};

	private ConfigUtils() {}

	/** Each of those properties that the connection sets goes into the config as it is. */
	public static void applySettings(ClientConfig config, ConnectionView settings)
	{
		if(settings==null) return;
		for(String name : PROPERTIES)
		{
			String value=settings.getProperty(name);
			if(value!=null) config.setProperty(name.equals("SSLServerCert")?"SSLCert":name,value);
		}
	}
}
