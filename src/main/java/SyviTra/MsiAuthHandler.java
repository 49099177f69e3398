package SyviTra;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Managed-identity sign-in: asks the identity endpoint (the MSIEndpoint setting, else the
 * IDENTITY_ENDPOINT variable of the host) for a token for the Resource setting, stores the token
 * and its expiry in the config and hands the config on.
 */
public class MsiAuthHandler implements RequestAction {
	private static final Pattern FIELD = Pattern.compile("\"(access_token|expires_in)\"\\s*:\\s*\"?([^\",}]*)");

	@Override
	public String getName() {
		return "AzureMSI";
	}

	@Override
	public void execute(OAuthRequest ctx) throws ConfigException {
		String endpoint = StringUtils.isEmpty(ctx.getProperty("MSIEndpoint")) ? System.getenv("IDENTITY_ENDPOINT") : ctx.getProperty("MSIEndpoint");
		if (StringUtils.isEmpty(endpoint)) {
			throw ExceptionUtils.build(new ErrorBuilder("No managed identity endpoint: set MSIEndpoint."));
		}
		String url = endpoint + "?api-version=2019-08-01&resource=" + OptionUtils.urlEncode(ctx.getProperty("Resource"));
		try {
			HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).header("Metadata", "true").GET().build(),
					HttpResponse.BodyHandlers.ofString());
			if (response.statusCode() / 100 != 2) {
				throw ExceptionUtils.build(new ErrorBuilder("Managed identity token request failed: " + response.statusCode() + " " + response.body()));
			}
			Matcher m = FIELD.matcher(response.body());
			while (m.find()) {
				ctx.setProperty(m.group(1).equals("access_token") ? "oauthaccesstoken" : "expiresin", m.group(2));
			}
		} catch (java.io.IOException e) {
			throw ErrorFactory.wrap(e, LogCategory.RSB);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw ErrorFactory.wrap(e, LogCategory.RSB);
		}
		ctx.proceed();
	}
}
