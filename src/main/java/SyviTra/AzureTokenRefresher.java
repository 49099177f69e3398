/*
 * Refreshes an OAuth token for a request. execute chooses an authentication handler from the
 * connection's AuthScheme and passes itself to request.authenticate as the object to call back.
 * refresh then copies the access token, refresh token and expiry from the resulting config onto
 * the stored request and saves them. execute must run before refresh, because refresh writes to
 * the request that execute stores.
 */
package SyviTra;

public class AzureTokenRefresher implements TokenRefresher, RequestAction {

    private OAuthRequest request;

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void execute(OAuthRequest request) throws ConfigException {
        // Kept so that refresh, when it is called back later, writes the new tokens onto this same
        // request.
        this.request = request;
        ConnectionConfig config = AuthConstants.buildConnection(request);
        String authScheme = ((ProviderSession)request.getAttribute("connection")).getProperty("AuthScheme");
        // The U2M scheme is rejected before any handler is built or any config is changed.
        if (StringUtils.equalsIgnoreCase(authScheme, "OAuthU2M")) {
            throw ExceptionUtils.build(new ErrorBuilder("OAuth U2M authentication does not support refresh token"));
        }
        // Only AzureMSI gets the managed-identity handler; any other scheme falls to the OAuth
        // refresher.
        RequestAction callback = StringUtils.equalsIgnoreCase(authScheme, "AzureMSI") ?
            new MsiAuthHandler() : new OAuthRefresher();
        if (StringUtils.equalsIgnoreCase(authScheme, "AzureMSI")) {
            // The MSI path also needs a Resource property on the config before authentication
            // runs.
            config.setProperty("Resource", "<azure-resource-app-id>");
        }
        request.authenticate(callback, config, this);
    }

    @Override
    public void refresh(ConnectionConfig config) throws ConfigException {
        String accessToken = config.getProperty("oauthaccesstoken");
        String refreshToken = config.getProperty("oauthrefreshtoken");
        String expiresIn = config.getProperty("expiresin");
        request.setProperty("oauthaccesstoken", accessToken);
        request.setProperty("oauthrefreshtoken", refreshToken);
        request.setProperty("expiresin", expiresIn);
        request.saveProperties();
    }
}
