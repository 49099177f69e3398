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

	/** A refresh grant sends the current refresh token; any other answer than 2xx is an error. */
	public static void requestToken(TokenRequest request, OAuthRequest ctx, boolean store, int flags) throws ConfigException {
		StringBuilder form = new StringBuilder();
		if (StringUtils.equalsIgnoreCase(request.getGrantType(), "refresh")) {
			form.append("grant_type=refresh_token&refresh_token=").append(OptionUtils.urlEncode(ctx.getProperty("OAuthRefreshToken")));
		} else {
			form.append("grant_type=").append(OptionUtils.urlEncode(request.getGrantType()));
		}
		String[][] extra = { { "client_id", request.getClientId() }, { "client_secret", request.getClientSecret() }, { "scope", request.getScope() } };
		for (String[] p : extra) {
			if (!StringUtils.isEmpty(p[1])) {
				form.append('&').append(p[0]).append('=').append(OptionUtils.urlEncode(p[1]));
			}
		}
		try {
			HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(request.getTokenUrl()))
					.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form.toString())).build(),
					HttpResponse.BodyHandlers.ofString());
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
