package SyviTra;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

/**
 * A plain HTTP GET on the JDK's HTTP client. Of the "Name=value" settings config takes, Timeout (seconds)
 * is read; the JDK client always ends a call when the thread is interrupted, so
 * DetectThreadInterrupt needs nothing more.
 */
class WebRequest {
	private int timeout = 60;

	public void config(String setting) {
		int eq = setting.indexOf('=');
		String name = eq < 0 ? setting : setting.substring(0, eq).trim();
		String value = eq < 0 ? "" : setting.substring(eq + 1).trim();
		if (name.equalsIgnoreCase("Timeout"))
			timeout = StringUtils.parseInt(value, timeout);
	}

	/**
	 * Sends the GET and returns the body; a failed call or a status of 400 or more throws.
	 */
	public String get(String url) {
		try {
			HttpRequest req = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(timeout)).GET().build();
			HttpResponse<String> resp = HttpClient.newHttpClient().send(req, HttpResponse.BodyHandlers.ofString());
			if (resp.statusCode() >= 400)
				throw new DigestRuntimeException(new java.io.IOException("HTTP " + resp.statusCode() + " from " + url));
			return resp.body();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new DigestRuntimeException(e);
		} catch (java.io.IOException | IllegalArgumentException e) {
			throw new DigestRuntimeException(e);
		}
	}
}
