package SyviTra;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The values of one OAuth token or authorize request: client, redirect, PKCE verifier and the
 * extra query parameters, over the config the request was created from.
 */
public class TokenRequest {
	private final ConnectionConfig config;
	private final Map<String, String> parameters = new LinkedHashMap<>();
	private String version;
	private String authorizeUrl;
	private String clientId;
	private String redirectUri;
	private String codeVerifier;
	private int challengeMethod;

	private TokenRequest(ConnectionConfig config) {
		this.config = config;
	}

	public static TokenRequest create(ConnectionConfig config) {
		return new TokenRequest(config);
	}

	public ConnectionConfig getConfig() {
		return config;
	}

	public Map<String, String> getParameters() {
		return parameters;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getAuthorizeUrl() {
		return authorizeUrl;
	}

	public void setAuthorizeUrl(String authorizeUrl) {
		this.authorizeUrl = authorizeUrl;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getRedirectUri() {
		return redirectUri;
	}

	public void setRedirectUri(String redirectUri) {
		this.redirectUri = redirectUri;
	}

	public String getCodeVerifier() {
		return codeVerifier;
	}

	public void setCodeVerifier(String codeVerifier) {
		this.codeVerifier = codeVerifier;
	}

	/** 1 is S256, 0 plain. */
	public int getChallengeMethod() {
		return challengeMethod;
	}

	public void setChallengeMethod(int challengeMethod) {
		this.challengeMethod = challengeMethod;
	}

	private final java.util.Hashtable<String, String> responseParams = new java.util.Hashtable<>();
	private String clientSecret;
	private String scope;
	private String tokenUrl;
	private String grantType;
	private Boolean hideRequestInLog;

	/** A request over the context's config. */
	public static TokenRequest fromContext(OAuthRequest ctx) {
		return create(ctx.getConfiguration());
	}

	/** The token endpoint's answer, such as access_token and expires_in. */
	public java.util.Hashtable<String, String> getResponseParams() {
		return responseParams;
	}

	public String getAccessToken() {
		return responseParams.get("access_token");
	}

	public String getRefreshToken() {
		return responseParams.get("refresh_token");
	}

	/** Seconds, or -1 when the answer gave none. */
	public long getExpiresIn() {
		String value = responseParams.get("expires_in");
		return value == null ? -1 : Long.parseLong(value);
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getTokenUrl() {
		return tokenUrl;
	}

	public void setTokenUrl(String tokenUrl) {
		this.tokenUrl = tokenUrl;
	}

	public String getGrantType() {
		return grantType;
	}

	public void setGrantType(String grantType) {
		this.grantType = grantType;
	}

	private String accessTokenSecret;
	private String verifier;
	private String user;
	private String password;
	private String authScheme;
	private boolean usePKCE;

	/** A token already held, such as one given with the request; the answer's replaces it. */
	public void setAccessToken(String accessToken) {
		if (accessToken == null)
			responseParams.remove("access_token");
		else
			responseParams.put("access_token", accessToken);
	}

	/** The OAuth 1.0 token secret. */
	public String getAccessTokenSecret() {
		return accessTokenSecret != null ? accessTokenSecret : responseParams.get("oauth_token_secret");
	}

	public void setAccessTokenSecret(String accessTokenSecret) {
		this.accessTokenSecret = accessTokenSecret;
	}

	/** The authorization code (OAuth 1.0 verifier) a code grant exchanges. */
	public String getVerifier() {
		return verifier;
	}

	public void setVerifier(String verifier) {
		this.verifier = verifier;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** "useBasicAuthToGetToken" sends the client id and secret as basic authorization. */
	public String getAuthScheme() {
		return authScheme;
	}

	public void setAuthScheme(String authScheme) {
		this.authScheme = authScheme;
	}

	/** Whether the code grant sends the PKCE code verifier. */
	public boolean isUsePKCE() {
		return usePKCE;
	}

	public void setUsePKCE(boolean usePKCE) {
		this.usePKCE = usePKCE;
	}

	/** The token, verifier, secret, user and password the request's parameters give. */
	public void load(OAuthRequest request) {
		if (!StringUtils.isEmpty(request.getParam("OAuthAccessToken")))
			setAccessToken(request.getParam("OAuthAccessToken"));
		if (!StringUtils.isEmpty(request.getParam("OAuthAccessTokenSecret")))
			accessTokenSecret = request.getParam("OAuthAccessTokenSecret");
		if (!StringUtils.isEmpty(request.getParam("OAuthVerifier")))
			verifier = request.getParam("OAuthVerifier");
		if (!StringUtils.isEmpty(request.getParam("User")))
			user = request.getParam("User");
		if (!StringUtils.isEmpty(request.getParam("Password")))
			password = request.getParam("Password");
	}

	public Boolean getHideRequestInLog() {
		return hideRequestInLog;
	}

	public void setHideRequestInLog(Boolean hideRequestInLog) {
		this.hideRequestInLog = hideRequestInLog;
	}
}
