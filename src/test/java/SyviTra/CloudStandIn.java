package SyviTra;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A loopback stand-in for the cloud storage services, reached as the calls' HTTP proxy: it keeps
 * what the calls store and answers from that. Azure Blob: Put Block, Put Block List, List Blobs
 * in the containers the test creates. Google Cloud Storage: media upload, clearing an object's
 * event-based hold and deleting it, with the bearer token in token. S3: put object (refused when
 * the payload hash header does not match the body) and list a bucket, pageSize keys a page, in the
 * buckets the test creates. An HTTP file server (WebDAV) and a sites listing (/sites?search=) at the stand-in's own address, from
 * the sites the test stores.
 */
class CloudStandIn implements AutoCloseable {
	final HttpServer server;
	final Set<String> containers = ConcurrentHashMap.newKeySet();
	final Map<String, byte[]> blocks = new ConcurrentHashMap<>();
	final Map<String, byte[]> blobs = new ConcurrentHashMap<>();
	final Map<String, byte[]> objects = new ConcurrentHashMap<>();
	final Set<String> held = ConcurrentHashMap.newKeySet();
	final java.util.List<String> hosts = new java.util.concurrent.CopyOnWriteArrayList<>();
	String token;
	final Map<String, byte[]> s3 = new ConcurrentHashMap<>();
	final Set<String> buckets = ConcurrentHashMap.newKeySet();
	int pageSize = 1000;
	/** The HTTP file server's files and folders, by path. */
	final Map<String, byte[]> files = new ConcurrentHashMap<>();
	final Set<String> folders = new java.util.concurrent.ConcurrentSkipListSet<>(Set.of(""));
	/** Sites by id: name, web address, display name. */
	final Map<String, String[]> sites = new TreeMap<>();

	CloudStandIn() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			try {
				handle(ex);
			} catch (Exception e) {
				reply(ex, 500, e.toString());
			}
		});
		server.start();
	}

	/** The stand-in as a storage proxy setting, host:port. */
	String proxy() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws Exception {
		String host = ex.getRequestHeaders().getFirst("Host");
		String path = ex.getRequestURI().getPath();
		Map<String, String> query = query(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		hosts.add(host);
		if (host.endsWith(".blob.core.windows.net"))
			azure(ex, path.substring(1), query, body);
		else if (host.endsWith(".amazonaws.com"))
			s3(ex, host.startsWith("s3.") ? path.substring(1) : host.split("\\.s3")[0] + path, query, body);
		else if (host.endsWith("googleapis.com"))
			google(ex, path, query, body);
		else if (path.equals("/sites"))
			sites(ex, query.getOrDefault("search", "*"));
		else if (host.startsWith("127.0.0.1"))
			dav(ex, URLDecoder.decode(path, StandardCharsets.UTF_8).replaceAll("/+$", ""), body);
		else
			reply(ex, 400, "unknown service " + host);
	}

	private void azure(HttpExchange ex, String path, Map<String, String> query, byte[] body) throws Exception {
		String container = path.split("/", 2)[0];
		if (!containers.contains(container)) {
			reply(ex, 404, "<?xml version=\"1.0\" encoding=\"utf-8\"?><Error><Code>ContainerNotFound</Code><Message>The specified container does not exist.</Message></Error>");
			return;
		}
		String comp = query.get("comp");
		if ("block".equals(comp)) {
			blocks.put(path + "#" + query.get("blockid"), body);
			reply(ex, 201, "");
		} else if ("blocklist".equals(comp)) {
			ByteArrayOutputStream blob = new ByteArrayOutputStream();
			Matcher m = Pattern.compile("<Latest>(.*?)</Latest>").matcher(new String(body, StandardCharsets.UTF_8));
			while (m.find())
				blob.write(blocks.remove(path + "#" + m.group(1)));
			blobs.put(path, blob.toByteArray());
			reply(ex, 201, "");
		} else if ("list".equals(comp)) {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><EnumerationResults><Blobs>");
			for (String name : new TreeMap<>(blobs).keySet())
				if (name.startsWith(container + "/" + query.getOrDefault("prefix", "")))
					xml.append("<Blob><Name>").append(name.substring(container.length() + 1)).append("</Name></Blob>");
			reply(ex, 200, xml.append("</Blobs></EnumerationResults>").toString());
		} else
			reply(ex, 400, "unknown call");
	}

	private void google(HttpExchange ex, String path, Map<String, String> query, byte[] body) throws Exception {
		if (!("Bearer " + token).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
			reply(ex, 401, "{\"error\":{\"code\":401,\"message\":\"Invalid Credentials\"}}");
			return;
		}
		Matcher upload = Pattern.compile("/upload/storage/v1/b/([^/]+)/o").matcher(path);
		Matcher object = Pattern.compile("/storage/v1/b/([^/]+)/o/(.+)").matcher(path);
		if (ex.getRequestMethod().equals("POST") && upload.matches() && "media".equals(query.get("uploadType"))) {
			objects.put(upload.group(1) + "/" + query.get("name"), body);
			reply(ex, 200, "{\"bucket\":\"" + upload.group(1) + "\",\"name\":\"" + query.get("name") + "\"}");
		} else if (object.matches() && objects.containsKey(object.group(1) + "/" + object.group(2))) {
			String key = object.group(1) + "/" + object.group(2);
			if (ex.getRequestMethod().equals("PATCH") && new String(body, StandardCharsets.UTF_8).matches("\\{\\s*\"eventBasedHold\"\\s*:\\s*false\\s*}")) {
				held.remove(key);
				reply(ex, 200, "{}");
			} else if (ex.getRequestMethod().equals("DELETE") && held.contains(key))
				reply(ex, 403, "{\"error\":{\"code\":403,\"message\":\"Object is under active Event-Based hold.\"}}");
			else if (ex.getRequestMethod().equals("DELETE")) {
				objects.remove(key);
				reply(ex, 204, "");
			} else
				reply(ex, 400, "unknown call");
		} else
			reply(ex, 404, "{\"error\":{\"code\":404,\"message\":\"No such object.\"}}");
	}

	private void s3(HttpExchange ex, String path, Map<String, String> query, byte[] body) throws Exception {
		if (!String.valueOf(ex.getRequestHeaders().getFirst("Authorization")).startsWith("AWS4-HMAC-SHA256 Credential=")) {
			reply(ex, 403, "<Error><Code>AccessDenied</Code><Message>Access Denied</Message></Error>");
			return;
		}
		String hash = java.util.HexFormat.of().formatHex(java.security.MessageDigest.getInstance("SHA-256").digest(body));
		if (!hash.equals(ex.getRequestHeaders().getFirst("x-amz-content-sha256"))) {
			reply(ex, 400, "<Error><Code>XAmzContentSHA256Mismatch</Code><Message>The provided hash does not match.</Message></Error>");
			return;
		}
		String[] bucketKey = path.split("/", 2);
		if (!buckets.contains(bucketKey[0])) {
			reply(ex, 404, "<Error><Code>NoSuchBucket</Code><Message>The specified bucket does not exist</Message></Error>");
			return;
		}
		if (ex.getRequestMethod().equals("PUT")) {
			s3.put(path, body);
			reply(ex, 200, "");
			return;
		}
		StringBuilder xml = new StringBuilder("<ListBucketResult xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\">");
		int n = 0;
		boolean truncated = false;
		String marker = bucketKey[0] + "/" + query.getOrDefault("marker", "");
		for (String name : new TreeMap<>(s3).keySet())
			if (name.startsWith(bucketKey[0] + "/" + query.getOrDefault("prefix", "")) && name.compareTo(marker) > 0)
				if (n++ < pageSize)
					xml.append("<Contents><Key>").append(name.substring(bucketKey[0].length() + 1)).append("</Key></Contents>");
				else
					truncated = true;
		reply(ex, 200, xml.append("<IsTruncated>").append(truncated).append("</IsTruncated></ListBucketResult>").toString());
	}

	/** The HTTP file server (WebDAV): GET, HEAD, PUT, DELETE, MKCOL, MOVE and PROPFIND. */
	private void dav(HttpExchange ex, String path, byte[] body) throws Exception {
		String parent = path.substring(0, Math.max(0, path.lastIndexOf('/')));
		switch (ex.getRequestMethod()) {
		case "GET", "HEAD" -> {
			byte[] data = files.get(path);
			if (data == null && !folders.contains(path))
				reply(ex, 404, "");
			else {
				boolean head = ex.getRequestMethod().equals("HEAD") || data == null || data.length == 0;
				ex.sendResponseHeaders(200, head ? -1 : data.length);
				if (!head)
					ex.getResponseBody().write(data);
				ex.close();
			}
		}
		case "PUT" -> {
			if (!folders.contains(parent))
				reply(ex, 409, "");
			else {
				files.put(path, body);
				reply(ex, 201, "");
			}
		}
		case "MKCOL" -> {
			if (folders.contains(path) || files.containsKey(path))
				reply(ex, 405, "");
			else if (!folders.contains(parent))
				reply(ex, 409, "");
			else {
				folders.add(path);
				reply(ex, 201, "");
			}
		}
		case "DELETE" -> {
			if (!files.containsKey(path) && !folders.contains(path))
				reply(ex, 404, "");
			else {
				files.keySet().removeIf(k -> k.equals(path) || k.startsWith(path + "/"));
				folders.removeIf(k -> k.equals(path) || k.startsWith(path + "/"));
				reply(ex, 204, "");
			}
		}
		case "MOVE" -> {
			String to = URLDecoder.decode(java.net.URI.create(ex.getRequestHeaders().getFirst("Destination")).getRawPath(), StandardCharsets.UTF_8);
			if (!files.containsKey(path))
				reply(ex, 404, "");
			else if (files.containsKey(to) && "F".equals(ex.getRequestHeaders().getFirst("Overwrite")))
				reply(ex, 412, "");
			else {
				files.put(to, files.remove(path));
				reply(ex, 201, "");
			}
		}
		case "PROPFIND" -> {
			if (!folders.contains(path)) {
				reply(ex, 404, "");
				return;
			}
			boolean all = "infinity".equals(ex.getRequestHeaders().getFirst("Depth"));
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><D:multistatus xmlns:D=\"DAV:\">");
			for (String f : new TreeMap<>(files).keySet())
				if (f.startsWith(path + "/") && (all || f.lastIndexOf('/') == path.length()))
					xml.append("<D:response><D:href>").append(f).append("</D:href><D:propstat><D:prop><D:getcontentlength>").append(files.get(f).length)
							.append("</D:getcontentlength><D:getlastmodified>2024-01-02 03:04:05</D:getlastmodified></D:prop></D:propstat></D:response>");
			for (String f : new java.util.TreeSet<>(folders))
				if (f.startsWith(path + "/") && (all || f.lastIndexOf('/') == path.length()))
					xml.append("<D:response><D:href>").append(f).append("/</D:href><D:propstat><D:prop><D:resourcetype><D:collection/></D:resourcetype></D:prop></D:propstat></D:response>");
			reply(ex, 207, xml.append("</D:multistatus>").toString());
		}
		default -> reply(ex, 405, "");
		}
	}

	/** Sites listing: the sites whose name holds the search text, all for "*". */
	private void sites(HttpExchange ex, String search) throws Exception {
		StringBuilder json = new StringBuilder("{\"value\":[");
		for (Map.Entry<String, String[]> site : sites.entrySet())
			if (search.equals("*") || site.getValue()[0].contains(search)) {
				if (json.charAt(json.length() - 1) != '[')
					json.append(',');
				String[] v = site.getValue();
				json.append(String.format("{\"id\":\"%s\",\"name\":\"%s\",\"webUrl\":\"%s\",\"displayName\":\"%s\"}", site.getKey(), v[0], v[1], v[2]));
			}
		reply(ex, 200, json.append("]}").toString());
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1].replace("+", "%2B"), StandardCharsets.UTF_8) : "");
			}
		return q;
	}

	static void reply(HttpExchange ex, int status, String body) throws java.io.IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0)
			ex.getResponseBody().write(bytes);
		ex.close();
	}
}
