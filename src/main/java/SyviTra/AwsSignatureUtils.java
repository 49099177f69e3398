package SyviTra;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * S3 addressing and AWS Signature Version 4 signing of a request: the bucket's host and object
 * key, the request dates, and the Authorization header over the method, path, query, signed headers
 * and payload hash.
 */
final class AwsSignatureUtils {
	private AwsSignatureUtils() {
	}

	/**
	 * The host of the bucket: the endpoint when one is set, else the region's (or the accelerated)
	 * S3 host; with virtual-hosted addressing (pathStyle off) the bucket comes first.
	 */
	static String buildHost(ConnectionSettings conn) {
		String region = StringUtils.isEmpty(conn.region) ? "us-east-1" : conn.region;
		String base = !StringUtils.isEmpty(conn.endpoint) ? conn.endpoint
				: conn.useAcceleration ? "s3-accelerate.amazonaws.com" : "s3." + region + ".amazonaws.com";
		return conn.pathStyle ? base : conn.bucket + "." + base;
	}

	/** The object's path after the host: the prefix, under the bucket with path-style addressing. */
	static String buildKey(ConnectionSettings conn) {
		String key = conn.prefix == null ? "" : conn.prefix.replaceAll("^/+", "");
		return conn.pathStyle ? conn.bucket + "/" + key : key;
	}

	/** The x-amz-date (yyyyMMddTHHmmssZ) and Date (RFC 1123) values of one moment. */
	static String[] getRequestDates() {
		Date now = new Date();
		SimpleDateFormat amz = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
		SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		amz.setTimeZone(TimeZone.getTimeZone("UTC"));
		http.setTimeZone(TimeZone.getTimeZone("UTC"));
		return new String[] { amz.format(now), http.format(now) };
	}

	/**
	 * The AWS4-HMAC-SHA256 Authorization value. resource is the path and query after the host's
	 * slash; host, the x-amz-* headers and the request's signed headers are signed.
	 */
	static String createAuthorization(String method, String resource, String secretKey, ConnectionSettings conn, String payloadHash,
			String[] dates, HttpRequestBuilder request) throws Exception {
		String region = StringUtils.isEmpty(conn.region) ? "us-east-1" : conn.region;
		int q = resource.indexOf('?');
		String path = "/" + (q < 0 ? resource : resource.substring(0, q));
		String[] params = q < 0 || q == resource.length() - 1 ? new String[0] : resource.substring(q + 1).split("&");
		Arrays.sort(params);
		StringBuilder query = new StringBuilder();
		for (String p : params)
			query.append(query.length() > 0 ? "&" : "").append(p.contains("=") ? p : p + "=");
		Map<String, String> signed = new TreeMap<String, String>();
		signed.put("host", URI.create(HttpExecutor.escape(request.getUrl())).getRawAuthority());
		for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
			String name = h.getKey().toLowerCase(Locale.ROOT);
			if (name.startsWith("x-amz-") || request.getSignedHeaders().contains(name))
				signed.put(name, h.getValue().trim());
		}
		StringBuilder headers = new StringBuilder();
		for (Map.Entry<String, String> h : signed.entrySet())
			headers.append(h.getKey()).append(':').append(h.getValue()).append('\n');
		String names = String.join(";", signed.keySet());
		String canonical = method + "\n" + path + "\n" + query + "\n" + headers + "\n" + names + "\n" + payloadHash;
		String day = dates[0].substring(0, 8);
		String scope = day + "/" + region + "/s3/aws4_request";
		String toSign = "AWS4-HMAC-SHA256\n" + dates[0] + "\n" + scope + "\n" + OptionUtils.toHex(HttpAuthConfigurer.digest("SHA256", bytes(canonical)));
		byte[] key = bytes("AWS4" + secretKey);
		for (String part : new String[] { day, region, "s3", "aws4_request" })
			key = HttpAuthConfigurer.hmac("HMACSHA256", key, bytes(part));
		return "AWS4-HMAC-SHA256 Credential=" + conn.accessKey + "/" + scope + ", SignedHeaders=" + names + ", Signature="
				+ OptionUtils.toHex(HttpAuthConfigurer.hmac("HMACSHA256", key, bytes(toSign)));
	}

	/** The value URL-encoded as the signature's canonical query needs it: %20, %2A and a plain ~. */
	static String uriEncode(String value) {
		return StringUtils.urlEncode(value).replace("*", "%2A").replace("%7E", "~");
	}

	private static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}
}
