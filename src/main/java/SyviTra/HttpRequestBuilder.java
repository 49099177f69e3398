package SyviTra;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What one HTTP request is made of: the address, the headers (authorization, content type, user
 * agent and any other), the header names a request signature covers, the statuses that are retried,
 * and the call's settings (proxy, timeout) in its ConnectionConfig. HttpCall pairs it with a body
 * and HttpExecutor sends it; the listener receives the request's log lines.
 */
public class HttpRequestBuilder {
	private final ConnectionConfig config;
	private final ConnectionListener listener;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private final List<String> signedHeaders = new ArrayList<String>();
	private String url;
	private boolean hasBody;
	private int[] retryStatusCodes = new int[0];
	private String[] maskedFields = new String[0];
	private String version;

	public HttpRequestBuilder(ConnectionConfig config, ConnectionListener listener) {
		this.config = config == null ? new ConnectionConfig() : config;
		this.listener = listener;
	}

	public ConnectionConfig getConfig() {
		return config;
	}

	public ConnectionListener getListener() {
		return listener;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** Sets or replaces a header; a null value removes it. */
	public void setHeader(String name, String value) {
		for (String n : headers.keySet())
			if (n.equalsIgnoreCase(name)) {
				headers.remove(n);
				break;
			}
		if (value != null)
			headers.put(name, value);
	}

	public void addHeader(String name, String value) {
		setHeader(name, value);
	}

	/** The headers in the order they were set. */
	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setAuthorization(String value) {
		setHeader("Authorization", value);
	}

	public void setContentType(String value) {
		setHeader("Content-Type", value);
	}

	public void setUserAgent(String value) {
		setHeader("User-Agent", value);
	}

	/** The names of the headers, besides host and the x-amz ones, that a request signature covers. */
	public List<String> getSignedHeaders() {
		return signedHeaders;
	}

	/** Whether the request carries a body, an empty one when none is set. */
	public void setHasBody(boolean hasBody) {
		this.hasBody = hasBody;
	}

	public boolean hasBody() {
		return hasBody;
	}

	/** The response statuses on which the request is sent again. */
	public void setRetryStatusCodes(int[] codes) {
		retryStatusCodes = codes == null ? new int[0] : codes;
	}

	public int[] getRetryStatusCodes() {
		return retryStatusCodes;
	}

	/** The HTTP version the request asks for: "2" for HTTP/2, else (unset) HTTP/1.1. */
	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	/** JSON fields, comma-separated, whose values are hidden where the response is logged. */
	public void setMaskedFields(String fields) {
		maskedFields = StringUtils.isEmpty(fields) ? new String[0] : fields.split("\\s*,\\s*");
	}

	/** The text with the masked fields' string values replaced by asterisks. */
	public String mask(String text) {
		for (String field : maskedFields)
			text = text.replaceAll("(\"" + java.util.regex.Pattern.quote(field) + "\"\\s*:\\s*\")[^\"]*\"", "$1********\"");
		return text;
	}
}
