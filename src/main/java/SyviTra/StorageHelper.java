package SyviTra;

/**
 * Paths and request settings of the cloud storage calls.
 */
final class StorageHelper {
	private StorageHelper() {
	}

	/** The path under root, each segment URL-encoded, with no leading or doubled slash. */
	static String resolvePath(String root, String path) {
		StringBuilder sb = new StringBuilder();
		for (String segment : buildPrefix(root, path).split("/")) {
			if (segment.isEmpty())
				continue;
			if (sb.length() > 0)
				sb.append('/');
			sb.append(java.net.URLEncoder.encode(segment, java.nio.charset.StandardCharsets.UTF_8).replace("+", "%20"));
		}
		return sb.toString();
	}

	/** The name under the directory as the service lists it: joined with one slash, not encoded. */
	static String buildPrefix(String directory, String name) {
		String dir = directory == null ? "" : directory.replaceAll("^/+|/+$", "");
		String file = name == null ? "" : name.replaceAll("^/+", "");
		return dir.isEmpty() ? file : dir + "/" + file;
	}

	/** Sends the request through the storage proxy, given as host:port; none when empty. */
	static void applyProxy(HttpRequestBuilder request, String proxy) {
		if (StringUtils.isEmpty(proxy))
			return;
		int colon = proxy.lastIndexOf(':');
		request.getConfig().setProperty("proxy_server", colon < 0 ? proxy : proxy.substring(0, colon));
		if (colon >= 0)
			request.getConfig().setProperty("proxy_port", proxy.substring(colon + 1));
	}
}
