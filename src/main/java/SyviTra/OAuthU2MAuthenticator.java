package SyviTra;

/**
 * Starts a Databricks user-to-machine OAuth sign-in with PKCE: builds the OIDC authorize URL of
 * the workspace (Server) or, when OAuthLevel is AccountLevel, of the account
 * (DatabricksAccountId) into the url property, keeps the verifier as PKCEVerifier, and hands on.
 */
public class OAuthU2MAuthenticator implements RequestAction {
	@Override
	public String getName() {
		return null;
	}

	@Override
	public void execute(OAuthRequest request) throws ConfigException {
		ProviderSession conn = request.getAttribute("connection");
		String server = conn.getProperty("Server");
		if (StringUtils.isBlank(server)) {
			throw ExceptionUtils.build(new ErrorBuilder("Server must be specified."));
		}
		String base = (server.contains("://") ? server : "https://" + server).replaceAll("/+$", "");
		if (StringUtils.equalsIgnoreCase(conn.getProperty(AuthConstants.OAUTH_LEVEL), AuthConstants.ACCOUNT_LEVEL)) {
			String account = conn.getProperty("DatabricksAccountId");
			if (StringUtils.isBlank(account)) {
				throw ExceptionUtils.build(new ErrorBuilder("DatabricksAccountId must be specified."));
			}
			base += "/oidc/accounts/" + account;
		} else {
			base += "/oidc";
		}
		String clientId = StringUtils.isBlank(conn.getProperty("OAuthClientId")) ? AuthConstants.CLIENT_ID : conn.getProperty("OAuthClientId");
		String callbackUrl = conn.getProperty("CallbackURL");
		if (StringUtils.isBlank(callbackUrl)) {
			throw ExceptionUtils.build(new ErrorBuilder("Callback Url(redirect_uri) must be specified."));
		}
		TokenRequest token = TokenRequest.create(request.getConfiguration());
		token.setCodeVerifier(PkceUtils.createVerifier(false));
		token.setChallengeMethod(1);
		request.setProperty("url", OptionUtils.format("{0}/v1/authorize?client_id={1}&response_type=code&redirect_uri={2}&scope={3}&state={4}&code_challenge={5}&code_challenge_method=S256",
				new String[] { base, OptionUtils.urlEncode(clientId), OptionUtils.urlEncode(callbackUrl), OptionUtils.urlEncode("all-apis offline_access"),
						StringUtils.randomString().substring(0, 8), PkceUtils.createChallenge(token) }));
		request.setProperty("PKCEVerifier", token.getCodeVerifier());
		request.proceed();
	}
}
