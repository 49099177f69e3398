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

	public Boolean getHideRequestInLog() {
		return hideRequestInLog;
	}

	public void setHideRequestInLog(Boolean hideRequestInLog) {
		this.hideRequestInLog = hideRequestInLog;
	}
}
