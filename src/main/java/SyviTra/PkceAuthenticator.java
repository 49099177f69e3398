/*
 * Starts an OAuth authorization-code login with PKCE. It creates a code verifier and challenge,
 * builds the authorize URL into the connection's url property, stores the verifier, and then hands
 * control on. applyTokenParams fills a token request with the same client parameters.
 */
package SyviTra;

public class PkceAuthenticator implements RequestAction {

	@Override
	public String getName() {
		return null;
	}

	@Override
	public void execute(OAuthRequest connContext) throws ConfigException {
		OAuthParams oauthParams = OAuthParams.fromConnection(connContext);
		TokenRequest request = TokenRequest.create(connContext.getConfiguration());

		// The flag is true when either test-file property is set and non-empty.
		String codeVerifier = PkceUtils.createVerifier(!OptionUtils.isEmpty(OptionUtils.coalesce(connContext.getProperty("__httptestfile"), connContext.getProperty("__genhttptestfile"))));
		request.setCodeVerifier(codeVerifier );
		// The challenge method is set before createChallenge, because the challenge is derived
		// from the request.
		request.setChallengeMethod(1);
		String codeChallenge = PkceUtils.createChallenge(request);

		// The client id, redirect URI, scope and state are URL-encoded; the authorize URL and the
		// challenge are inserted as they are.
		connContext.setProperty("url", OptionUtils.format("{0}?client_id={1}&response_type=code&redirect_uri={2}&response_mode=query&scope={3}&state={4}&code_challenge={5}&code_challenge_method=S256",
				new String[] {
						oauthParams.authorizeUrl,
						OptionUtils.urlEncode(oauthParams.clientId),
						OptionUtils.urlEncode(oauthParams.callbackUrl),
						OptionUtils.urlEncode(oauthParams.scope),
						OptionUtils.urlEncode(oauthParams.state),
						codeChallenge }));

		// The verifier is kept on the connection context so that later steps can read it.
		connContext.setProperty("PKCEVerifier", codeVerifier);
		connContext.proceed();
	}

	/**
	 * Uses the same encoded client id, redirect, scope and state as the authorize URL built in
	 * execute.
	 */
	public static void applyTokenParams(TokenRequest request, OAuthRequest connContext) throws ConfigException {
		OAuthParams oauthParams = OAuthParams.fromConnection(connContext);
		request.setVersion("2.0");
		request.setAuthorizeUrl(oauthParams.authorizeUrl);
		request.setClientId(OptionUtils.urlEncode(oauthParams.clientId));
		request.setRedirectUri(OptionUtils.urlEncode(oauthParams.callbackUrl));
		request.getParameters().put("scope", OptionUtils.urlEncode(oauthParams.scope));
		request.getParameters().put("state", OptionUtils.urlEncode(oauthParams.state));
		request.getParameters().put("response_type", "code");
		request.getParameters().put("response_mode", "query");
	}
}
