/*
 * Starts an OAuth sign-in. execute keeps the request, builds a connection config and hands it to
 * the request's authenticate with this object as callback. It picks the U2M authenticator when
 * AuthScheme equals OAuthU2M, ignoring case, and the PKCE one otherwise. configure uses the stored
 * request, so execute must have run first; it copies the url property into the request and
 * refreshes it.
 */
package SyviTra;

public class OAuthAuthPlugin implements AuthPlugin, RequestAction 
{
	private OAuthRequest context;

	@Override
	public String getName() 
	{
		return null;
	}
	
	@Override
	public void execute(OAuthRequest context) throws ConfigException 
	{
		this.context = context;
		ConnectionConfig manager = AuthConstants.buildConnection(context);
		RequestAction authenticator = StringUtils.equalsIgnoreCase(((ProviderSession)context.getAttribute("connection")).getProperty("AuthScheme"), "OAuthU2M") ? new OAuthU2MAuthenticator() : new PkceAuthenticator();
		
		context.authenticate(authenticator, manager, this);
	}
	
	@Override
	public void configure(ConnectionConfig manager) throws ConfigException 
	{
		String url = manager.getProperty("url");
		context.setParameter("url", url);
		context.refresh();
	}
}
