package SyviTra;

/**
 * The steps of a GetAccessToken request (OAuthAuthenticator) that read the request and its config:
 * the connection's proxy settings, the token request built from the OAuth settings, and the answer's
 * extra parameters.
 */
final class OAuthSupport {
	/** The request parameter that asks for the answer's other parameters as outputs. */
	static final String EXTRA_PARAMS = "ReturnExtraParams";
	/** The prefix of those outputs' names. */
	static final String EXTRA_PREFIX = "OAuthParam:";

	private OAuthSupport() {
	}

	/** The token call goes through the proxy and firewall of the request's connection. */
	static void prepare(OAuthRequest request, ConnectionConfig config) {
		Object connection = request.getAttribute("connection");
		if (connection instanceof ProviderSession)
			HttpAuthConfigurer.configure(config, (ProviderSession) connection);
	}

	static TokenRequest createTokenRequest(OAuthRequest request, ConnectionConfig config) {
		TokenRequest token = TokenRequest.create(config);
		token.setVersion(StringUtils.isEmpty(config.getProperty("OAuthVersion")) ? "2.0" : config.getProperty("OAuthVersion"));
		token.setTokenUrl(config.getProperty("OAuthAccessTokenUrl"));
		token.setGrantType(config.getProperty("GrantType"));
		return token;
	}

	/** The client, scope, callback and user of the config, where they are set. */
	static void applyConfig(TokenRequest token, ConnectionConfig config) {
		if (!StringUtils.isEmpty(config.getProperty("OAuthClientId")))
			token.setClientId(config.getProperty("OAuthClientId"));
		if (!StringUtils.isEmpty(config.getProperty("OAuthClientSecret")))
			token.setClientSecret(config.getProperty("OAuthClientSecret"));
		if (!StringUtils.isEmpty(config.getProperty("Scope")))
			token.setScope(config.getProperty("Scope"));
		if (!StringUtils.isEmpty(config.getProperty("CallbackURL")))
			token.setRedirectUri(config.getProperty("CallbackURL"));
		if (!StringUtils.isEmpty(config.getProperty("User")))
			token.setUser(config.getProperty("User"));
		if (!StringUtils.isEmpty(config.getProperty("Password")))
			token.setPassword(config.getProperty("Password"));
	}

	static boolean collectsExtraParams(OAuthRequest request) {
		return StringUtils.toBoolean(request.getParam(EXTRA_PARAMS), false);
	}

	static void addExtraParam(OAuthRequest request, String name, String value) {
		request.setOutput(EXTRA_PREFIX + name, value);
	}
}
