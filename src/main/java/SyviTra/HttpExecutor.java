package SyviTra;

import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.ProxySelector;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.Set;

/**
 * Sends an HttpCall with the JDK's HTTP client and keeps the last response body. The call's config
 * gives the proxy (proxy_server, proxy_port, proxy_user, proxy_password) and the timeout in seconds
 * (timeout). With proxy_ssltype NEVER the connection to the proxy is plain: an https address is
 * handed to the proxy whole, as an http request, and the proxy makes the secure connection. A
 * status among the request's retry statuses is sent again, at most MAX_RETRIES times.
 */
public class HttpExecutor {
	static final int MAX_RETRIES = 2;
	/** Set by the client itself from the address and the body. */
	private static final Set<String> CLIENT_HEADERS = Set.of("content-length", "host", "connection", "expect", "upgrade");
	private String response;
	private byte[] responseBytes;

	/** Sends the call with the method and returns the response body. */
	public String send(HttpCall call, String method) throws Exception {
		if (call.isClosed())
			throw new IllegalStateException("The HTTP call has been closed.");
		HttpRequestBuilder request = call.getRequest();
		ConnectionConfig config = request.getConfig();
		URI uri = URI.create(escape(request.getUrl()));
		HttpClient.Builder client = HttpClient.newBuilder().version("2".equals(request.getVersion()) ? HttpClient.Version.HTTP_2 : HttpClient.Version.HTTP_1_1).followRedirects(HttpClient.Redirect.NORMAL);
		String proxy = config.getProperty("proxy_server");
		if (!StringUtils.isEmpty(proxy)) {
			client.proxy(ProxySelector.of(new InetSocketAddress(proxy, StringUtils.toInt(config.getProperty("proxy_port"), 80))));
			if (!StringUtils.isEmpty(config.getProperty("proxy_user")))
				client.authenticator(new Authenticator() {
					@Override
					protected PasswordAuthentication getPasswordAuthentication() {
						String password = config.getProperty("proxy_password");
						return new PasswordAuthentication(config.getProperty("proxy_user"), password == null ? new char[0] : password.toCharArray());
					}
				});
			if ("https".equalsIgnoreCase(uri.getScheme()) && "NEVER".equalsIgnoreCase(config.getProperty("proxy_ssltype")))
				uri = URI.create("http" + uri.toString().substring(uri.getScheme().length()));
		}
		int timeout = StringUtils.toInt(config.getProperty("timeout"), 0);
		if (timeout > 0)
			client.connectTimeout(Duration.ofSeconds(timeout));
		HttpRequest.Builder builder = HttpRequest.newBuilder(uri);
		if (timeout > 0)
			builder.timeout(Duration.ofSeconds(timeout));
		for (Map.Entry<String, String> h : request.getHeaders().entrySet())
			if (!CLIENT_HEADERS.contains(h.getKey().toLowerCase(java.util.Locale.ROOT)))
				builder.header(h.getKey(), h.getValue());
		byte[] body = call.getBody();
		builder.method(method, body != null ? HttpRequest.BodyPublishers.ofByteArray(body)
				: request.hasBody() ? HttpRequest.BodyPublishers.ofByteArray(new byte[0]) : HttpRequest.BodyPublishers.noBody());
		HttpRequest built = builder.build();
		HttpClient http = client.build();
		HttpResponse<byte[]> reply = null;
		for (int attempt = 0; attempt <= MAX_RETRIES; attempt++) {
			reply = http.send(built, HttpResponse.BodyHandlers.ofByteArray());
			log(request, method + " " + request.getUrl() + ": " + reply.statusCode());
			if (!isRetried(request, reply.statusCode()))
				break;
		}
		int status = reply.statusCode();
		responseBytes = reply.body();
		response = new String(responseBytes, StandardCharsets.UTF_8);
		if (request.getListener() != null && request.getListener().isLoggable(4, LogCategory.DEBUG))
			request.getListener().log(4, LogCategory.DEBUG, request.mask(response));
		if (call.failsOnError() && (status < 200 || status > 299))
			throw new HttpStatusException(status, response);
		return response;
	}

	/** The body of the last response, empty before one arrives. */
	public String getResponse() {
		return response == null ? "" : response;
	}

	/** The body of the last response as it came, empty before one arrives. */
	public byte[] getResponseBytes() {
		return responseBytes == null ? new byte[0] : responseBytes;
	}

	/** The address with the characters a URI cannot hold, such as spaces, percent-encoded. */
	static String escape(String url) {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xff;
			if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0)
				sb.append('%').append(String.format("%02X", c));
			else
				sb.append((char) c);
		}
		return sb.toString();
	}

	private static boolean isRetried(HttpRequestBuilder request, int status) {
		for (int code : request.getRetryStatusCodes())
			if (code == status)
				return true;
		return false;
	}

	private static void log(HttpRequestBuilder request, String message) {
		ConnectionListener listener = request.getListener();
		if (listener != null && listener.isLoggable(3, LogCategory.INFO))
			listener.log(3, LogCategory.INFO, message);
	}
}
