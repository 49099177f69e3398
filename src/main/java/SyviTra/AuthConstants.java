/*
 * Names the OAuth mode and level strings and builds a connection configuration from a request. The
 * request creates the config, the request's properties are applied to it, and then HTTP
 * authentication is configured from the request's "connection" attribute.
 */
package SyviTra;

public class AuthConstants {
    public final static String OAUTH_U2M = "OAuthU2M";
    public final static String OAUTH_M2M = "OAuthM2M";
    public final static String OAUTH_LEVEL = "OAuthLevel";
    public final static String ACCOUNT_LEVEL = "AccountLevel";
    public final static String WORKSPACE_LEVEL = "WorkspaceLevel";
    public final static String CLIENT_ID = "YOUR_CLIENT_ID";

    public static ConnectionConfig buildConnection(final OAuthRequest request) throws ConfigException {
        final ConnectionConfig conn = request.createConfig();
        StringUtils.applyProperties(request.getProperties(), conn, false);
        HttpAuthConfigurer.configure(conn, (ProviderSession) request.getAttribute("connection"));
        return conn;
    }
}
