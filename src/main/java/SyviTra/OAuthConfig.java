package SyviTra;

/**
 * The client and token-endpoint settings that a token refresh reads from the request's config.
 */
public class OAuthConfig {
	public final String clientId;
	public final String clientSecret;
	public final String scope;
	public final String tokenUrl;

	private OAuthConfig(String clientId, String clientSecret, String scope, String tokenUrl) {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.scope = scope;
		this.tokenUrl = tokenUrl;
	}

	/** The token URL is OAuthRefreshTokenURL, else OAuthAccessTokenURL; it must be set. */
	public static OAuthConfig fromContext(OAuthRequest ctx) throws ConfigException {
		String tokenUrl = ctx.getProperty("OAuthRefreshTokenURL");
		if (StringUtils.isEmpty(tokenUrl)) {
			tokenUrl = ctx.getProperty("OAuthAccessTokenURL");
		}
		if (StringUtils.isEmpty(tokenUrl)) {
			throw ExceptionUtils.build(new ErrorBuilder("OAuthAccessTokenURL must be specified."));
		}
		return new OAuthConfig(ctx.getProperty("OAuthClientId"), ctx.getProperty("OAuthClientSecret"), ctx.getProperty("Scope"), tokenUrl);
	}
}
