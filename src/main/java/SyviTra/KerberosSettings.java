package SyviTra;

/**
 * The Kerberos principals of a connection: KerberosPrincipal, and the server's KerberosSPN
 * (service/host@REALM).
 */
public class KerberosSettings
{
	private final String principal;
	private final String servicePrincipal;

	private KerberosSettings(String principal, String servicePrincipal)
	{
		this.principal=principal;
		this.servicePrincipal=servicePrincipal;
	}
	public static KerberosSettings from(ConnectionView settings) throws ConfigException
	{
		String principal=settings.getProperty("KerberosPrincipal");
		String spn=settings.getProperty("KerberosSPN");
		if(OptionUtils.isNullOrEmpty(principal) && OptionUtils.isNullOrEmpty(spn))
			throw new ConfigException("Kerberos", "Kerberos needs the connection property KerberosPrincipal or KerberosSPN.");
		return new KerberosSettings(OptionUtils.isNullOrEmpty(principal)?spn:principal, OptionUtils.isNullOrEmpty(spn)?principal:spn);
	}
	public String getPrincipal()
	{
		return this.principal;
	}
	public String getServicePrincipal()
	{
		return this.servicePrincipal;
	}
}
