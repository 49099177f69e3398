package SyviTra;

import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Google Cloud Storage addresses, public or through a Private Service Connect endpoint
 * (storage-NAME.p.googleapis.com), and its JSON error replies.
 */
final class CloudEndpoints {
	static final String HOST = "storage.googleapis.com";
	private static final Pattern MESSAGE = Pattern.compile("\"message\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

	private CloudEndpoints() {
	}

	static String uploadUrl(String bucket) {
		return "https://" + HOST + "/upload/storage/v1/b/" + bucket + "/o";
	}

	static String privateUploadUrl(String bucket, String endpointName) {
		return "https://" + privateHost(endpointName) + "/upload/storage/v1/b/" + bucket + "/o";
	}

	/** The object's path under the JSON API base. */
	static String resourcePath(String bucket, String object) {
		return "b/" + StringUtils.urlEncode(bucket) + "/o/" + StringUtils.urlEncode(object);
	}

	static String buildUrl(String baseUrl, String resourcePath) {
		return (baseUrl.endsWith("/") ? baseUrl : baseUrl + "/") + resourcePath;
	}

	/** The base address with its host replaced by the private endpoint's. */
	static String buildUrl(String baseUrl, String resourcePath, String endpointName) {
		URI base = URI.create(baseUrl);
		return buildUrl("https://" + privateHost(endpointName) + base.getRawPath(), resourcePath);
	}

	/** The failure with the service's error message from the reply, when the reply has one. */
	static Exception uploadError(String response, Exception cause) {
		Matcher m = MESSAGE.matcher(response == null ? "" : response);
		return m.find() ? ErrorFactory.wrap(cause, new ErrorBuilder(m.group(1))) : cause;
	}

	private static String privateHost(String endpointName) {
		return "storage-" + endpointName + ".p.googleapis.com";
	}
}
