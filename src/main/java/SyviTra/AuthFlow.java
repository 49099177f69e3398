package SyviTra;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Calls an OAuth token endpoint: posts the request's grant as a form and reads the JSON answer's
 * fields into the request's response parameters.
 */
public final class AuthFlow {
	private AuthFlow() {
	}

	private static final Pattern FIELD = Pattern.compile("\"([^\"]+)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([-0-9.eE+]+|true|false))");

	/** The grant_type of each GrantType setting; others are sent as given. */
	private static final java.util.Map<String, String> GRANTS = java.util.Map.of("code", "authorization_code", "password", "password", "client",
			"client_credentials");

	/**
	 * Reads the tokens saved in the OAuthSettingsLocation file (by OAuthRequest.saveProperties)
	 * into the config where it has none, with the time they were saved.
	 */
	public static void initialize(ConnectionConfig config) throws ConfigException {
		String location = config.getProperty("OAuthSettingsLocation");
		java.io.File file = StringUtils.isEmpty(location) ? null : new java.io.File(location);
		if (file == null || !file.isFile())
			return;
		java.util.Properties saved = new java.util.Properties();
		try (java.io.InputStream in = new java.io.FileInputStream(file)) {
			saved.load(in);
		} catch (java.io.IOException e) {
			throw ErrorFactory.wrap(e, LogCategory.OAUTH);
		}
		for (String name : saved.stringPropertyNames())
			if (StringUtils.isEmpty(config.getProperty(name)))
				config.setProperty(name, saved.getProperty(name));
		config.setProperty("oauthsavedat", String.valueOf(file.lastModified()));
	}

	/** Whether the config holds an access token that has not expired yet. */
	public static boolean shouldUseCachedToken(ConnectionConfig config) {
		return !StringUtils.isEmpty(config.getProperty("oauthaccesstoken")) && remaining(config) > 0;
	}

	/** The config's token, as though the token endpoint had answered with it. */
	public static void loadCachedToken(TokenRequest request, OAuthRequest ctx, boolean store) {
		ConnectionConfig config = request.getConfig();
		request.setAccessToken(config.getProperty("oauthaccesstoken"));
		if (!StringUtils.isEmpty(config.getProperty("oauthrefreshtoken")))
			request.getResponseParams().put("refresh_token", config.getProperty("oauthrefreshtoken"));
		request.getResponseParams().put("expires_in", String.valueOf(remaining(config)));
	}

	/** Seconds the saved token has left: its expiresin counted from when it was saved. */
	private static long remaining(ConnectionConfig config) {
		long expires = StringUtils.toInt(config.getProperty("expiresin"), 0);
		long savedAt = Long.parseLong(StringUtils.isEmpty(config.getProperty("oauthsavedat")) ? "0" : config.getProperty("oauthsavedat"));
		return savedAt == 0 ? expires : expires - (System.currentTimeMillis() - savedAt) / 1000;
	}

	/**
	 * A refresh grant sends the current refresh token, a code grant the code (with the PKCE
	 * verifier when used) and a password grant the user; any other answer than 2xx is an error.
	 */
	public static void requestToken(TokenRequest request, OAuthRequest ctx, boolean store, int flags) throws ConfigException {
		StringBuilder form = new StringBuilder();
		if (StringUtils.equalsIgnoreCase(request.getGrantType(), "refresh")) {
			form.append("grant_type=refresh_token&refresh_token=").append(OptionUtils.urlEncode(ctx.getProperty("OAuthRefreshToken")));
		} else {
			String grant = request.getGrantType() == null ? null : request.getGrantType().toLowerCase(java.util.Locale.ROOT);
			form.append("grant_type=").append(OptionUtils.urlEncode(GRANTS.getOrDefault(grant, request.getGrantType())));
		}
		boolean basic = "useBasicAuthToGetToken".equals(request.getAuthScheme());
		String[][] extra = { { "client_id", basic ? null : request.getClientId() }, { "client_secret", basic ? null : request.getClientSecret() },
				{ "scope", request.getScope() }, { "code", request.getVerifier() }, { "redirect_uri", request.getRedirectUri() },
				{ "code_verifier", request.isUsePKCE() ? request.getCodeVerifier() : null }, { "username", request.getUser() },
				{ "password", request.getPassword() } };
		for (String[] p : extra) {
			if (!StringUtils.isEmpty(p[1])) {
				form.append('&').append(p[0]).append('=').append(OptionUtils.urlEncode(p[1]));
			}
		}
		try {
			HttpRequest.Builder post = HttpRequest.newBuilder(URI.create(request.getTokenUrl()))
					.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form.toString()));
			if (basic)
				post.header("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString(
						(request.getClientId() + ":" + (request.getClientSecret() == null ? "" : request.getClientSecret())).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
			HttpResponse<String> response = HttpClient.newHttpClient().send(post.build(), HttpResponse.BodyHandlers.ofString());
			if (response.statusCode() / 100 != 2) {
				throw ExceptionUtils.build(new ErrorBuilder("OAuth token request failed: " + response.statusCode() + " " + response.body()));
			}
			Matcher m = FIELD.matcher(response.body());
			while (m.find()) {
				request.getResponseParams().put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
			}
		} catch (java.io.IOException e) {
			throw ErrorFactory.wrap(e, LogCategory.RSB);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw ErrorFactory.wrap(e, LogCategory.RSB);
		}
	}
}
