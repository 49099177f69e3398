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
}
