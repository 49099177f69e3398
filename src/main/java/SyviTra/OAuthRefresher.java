/*
 * Request step that refreshes an OAuth 2.0 token. It fills a token request from the context's
 * OAuth configuration with the grant type refresh, and requests the token. It then writes the new
 * access token, refresh token and expiry into the context properties, saves them, and passes
 * control on with proceed. If requestToken throws, no property is changed.
 */
package SyviTra;

public class OAuthRefresher implements RequestAction {
    @Override
    public String getName() {
        return null;
    }

    @Override
    public void execute(OAuthRequest ctx) throws ConfigException {
        OAuthConfig oauthconfig = OAuthConfig.fromContext(ctx);
        TokenRequest oauth = TokenRequest.fromContext(ctx);
        oauth.setVersion("2.0");
        // Hiding is requested when StringUtils.toBoolean, called with true as its second argument,
        // returns true for hiderequestfromlogfile; otherwise the setting is left untouched.
        if (StringUtils.toBoolean(ctx.getProperty("hiderequestfromlogfile"), true)) {
            oauth.setHideRequestInLog(Boolean.valueOf(true));
        }
        oauth.setClientId(oauthconfig.clientId);
        oauth.setClientSecret(oauthconfig.clientSecret);
        // The scope is set only when it is configured and non-empty.
        if (!StringUtils.isNullOrEmpty(oauthconfig.scope)) {
            oauth.setScope(oauthconfig.scope);
        }
        oauth.setTokenUrl(oauthconfig.tokenUrl);
        oauth.setGrantType("refresh");
        AuthFlow.requestToken(oauth, ctx, true, 0);
        String accessTokenString = oauth.getAccessToken();
        String refreshTokenString = oauth.getRefreshToken();
        String expirationString = StringUtils.valueOf(oauth.getExpiresIn());
        ctx.setProperty("oauthaccesstoken", accessTokenString);
        ctx.setProperty("oauthrefreshtoken", refreshTokenString);
        ctx.setProperty("expiresin", expirationString);
        // The properties are saved before proceed, so the new tokens are stored before later steps
        // run.
        ctx.saveProperties();
        ctx.proceed();
    }
}
