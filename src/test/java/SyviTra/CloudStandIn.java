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
 * event-based hold and deleting it, with the bearer token in token; Google Drive's files (see
 * googleDrive) with the same token. S3: put object (refused when
 * the payload hash header does not match the body) and list a bucket, pageSize keys a page, in the
 * buckets the test creates. An HTTP file server (WebDAV) and a sites listing (/sites?search=) at the stand-in's own address, from
 * the sites the test stores; the document libraries (drives) of a site and their files and folders,
 * kept in the file server's tree under "/<drive id>" (/sites/{id}/drives, /drives/{id}/root:/path:
 * with /children, /content).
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
	/** Google Drive: files by id (name, MIME type, parent id), "root" the drive's root, and their content. */
	final Map<String, String[]> drive = new ConcurrentHashMap<>(Map.of("root", new String[] { "My Drive", FOLDER, "" }));
	final Map<String, byte[]> driveData = new ConcurrentHashMap<>();
	final java.util.concurrent.atomic.AtomicInteger driveIds = new java.util.concurrent.atomic.AtomicInteger();
	static final String FOLDER = "application/vnd.google-apps.folder";
	/** Sites by id: name, web address, display name. */
	final Map<String, String[]> sites = new TreeMap<>();
	/** Document libraries by id: site id, name. */
	final Map<String, String[]> drives = new TreeMap<>();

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
		else if (path.matches("/sites/[^/]+/drives|/drives/.*"))
			drive(ex, URLDecoder.decode(path, StandardCharsets.UTF_8), body);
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
		if (path.startsWith("/drive/v3/files") || path.startsWith("/upload/drive/v3/files")) {
			googleDrive(ex, path.replaceFirst("^(/upload)?/drive/v3/files/?", ""), query, body);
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

	/**
	 * Google Drive v3 files: list the children of the folder the query names, in pages of
	 * pageSize; get metadata or content (alt=media); create a folder or a multipart upload; rename
	 * or move (PATCH with addParents/removeParents); delete with everything under it.
	 */
	private void googleDrive(HttpExchange ex, String id, Map<String, String> query, byte[] body) throws Exception {
		String method = ex.getRequestMethod();
		if (id.isEmpty() && method.equals("GET")) {
			Matcher parent = Pattern.compile("'([^']*)' in parents").matcher(query.getOrDefault("q", ""));
			String in = parent.find() ? parent.group(1) : "root";
			java.util.List<String> ids = new java.util.ArrayList<>(new TreeMap<>(drive).keySet());
			ids.removeIf(k -> !drive.get(k)[2].equals(in));
			int from = Integer.parseInt(query.getOrDefault("pageToken", "0")), to = Math.min(ids.size(), from + pageSize);
			StringBuilder json = new StringBuilder("{").append(to < ids.size() ? "\"nextPageToken\":\"" + to + "\"," : "").append("\"files\":[");
			for (int i = from; i < to; i++)
				json.append(i > from ? "," : "").append(driveFile(ids.get(i)));
			reply(ex, 200, json.append("]}").toString());
			return;
		}
		String text = new String(body, StandardCharsets.UTF_8);
		if (id.isEmpty() && method.equals("POST")) {
			String meta = text, data = null;
			if ("multipart".equals(query.get("uploadType"))) {
				String[] parts = new String(body, StandardCharsets.ISO_8859_1).split("--" + ex.getRequestHeaders().getFirst("Content-Type").replaceFirst(".*boundary=", ""));
				meta = new String(parts[1].split("\r\n\r\n", 2)[1].getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
				data = parts[2].split("\r\n\r\n", 2)[1].replaceFirst("\r\n$", "");
			}
			String parent = json(meta, "parents\"\\s*:\\s*\\[\\s*\"");
			if (!FOLDER.equals(drive.getOrDefault(parent, new String[3])[1])) {
				reply(ex, 404, "{\"error\":{\"code\":404,\"message\":\"File not found: " + parent + "\"}}");
				return;
			}
			String newId = "f" + driveIds.incrementAndGet();
			drive.put(newId, new String[] { json(meta, "name\"\\s*:\\s*\""), data == null ? json(meta, "mimeType\"\\s*:\\s*\"") : "text/plain", parent });
			if (data != null)
				driveData.put(newId, data.getBytes(StandardCharsets.ISO_8859_1));
			reply(ex, 200, "{\"id\":\"" + newId + "\"}");
			return;
		}
		String[] file = drive.get(id);
		if (file == null)
			reply(ex, 404, "{\"error\":{\"code\":404,\"message\":\"File not found: " + id + "\"}}");
		else if (method.equals("GET") && "media".equals(query.get("alt"))) {
			byte[] data = driveData.getOrDefault(id, new byte[0]);
			ex.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
			ex.getResponseBody().write(data);
			ex.close();
		}
		else if (method.equals("GET"))
			reply(ex, 200, driveFile(id));
		else if (method.equals("PATCH")) {
			String name = json(text, "name\"\\s*:\\s*\"");
			drive.put(id, new String[] { name.isEmpty() ? file[0] : name, file[1], file[2].equals(query.get("removeParents")) ? query.get("addParents") : file[2] });
			reply(ex, 200, "{\"id\":\"" + id + "\"}");
		} else if (method.equals("DELETE")) {
			for (java.util.List<String> gone = new java.util.ArrayList<>(java.util.List.of(id)); !gone.isEmpty();) {
				String next = gone.remove(0);
				drive.remove(next);
				driveData.remove(next);
				drive.forEach((k, v) -> {
					if (v[2].equals(next))
						gone.add(k);
				});
			}
			reply(ex, 204, "");
		} else
			reply(ex, 400, "unknown call");
	}

	private String driveFile(String id) {
		String[] f = drive.get(id);
		return String.format("{\"id\":\"%s\",\"name\":\"%s\",\"mimeType\":\"%s\",\"parents\":[\"%s\"]%s}", id, f[0], f[1], f[2],
				driveData.containsKey(id) ? ",\"size\":\"" + driveData.get(id).length + "\"" : "");
	}

	/** The string value that follows the pattern in the JSON text, "" when none. */
	private static String json(String text, String before) {
		Matcher m = Pattern.compile(before + "([^\"]*)\"").matcher(text);
		return m.find() ? m.group(1) : "";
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

	/** A site's libraries, and the items of a library: get, list, upload, delete. */
	private void drive(HttpExchange ex, String path, byte[] body) throws Exception {
		StringBuilder json = new StringBuilder("{\"value\":[");
		Matcher m = Pattern.compile("/sites/([^/]+)/drives").matcher(path);
		if (m.matches()) {
			for (Map.Entry<String, String[]> d : drives.entrySet())
				if (d.getValue()[0].equals(m.group(1)))
					json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append(String.format("{\"id\":\"%s\",\"name\":\"%s\"}", d.getKey(), d.getValue()[1]));
			reply(ex, 200, json.append("]}").toString());
			return;
		}
		m = Pattern.compile("/drives/([^/]+)/root(?::(/.*?):?)?(/children|/content)?").matcher(path);
		if (!m.matches() || !drives.containsKey(m.group(1))) {
			reply(ex, 404, "{\"error\":{\"code\":\"itemNotFound\"}}");
			return;
		}
		String item = "/" + m.group(1) + (m.group(2) == null ? "" : m.group(2));
		String call = ex.getRequestMethod() + (m.group(3) == null ? "" : m.group(3));
		if (call.equals("PUT/content") && folders.contains(item.substring(0, item.lastIndexOf('/')))) {
			files.put(item, body);
			reply(ex, 201, entry(item));
		} else if (!files.containsKey(item) && !folders.contains(item))
			reply(ex, 404, "{\"error\":{\"code\":\"itemNotFound\"}}");
		else if (call.equals("GET"))
			reply(ex, 200, entry(item));
		else if (call.equals("DELETE")) {
			files.keySet().removeIf(k -> k.equals(item) || k.startsWith(item + "/"));
			folders.removeIf(k -> k.equals(item) || k.startsWith(item + "/"));
			reply(ex, 204, "");
		} else if (call.equals("GET/children")) {
			java.util.TreeSet<String> children = new java.util.TreeSet<>(files.keySet());
			children.addAll(folders);
			for (String c : children)
				if (c.startsWith(item + "/") && c.lastIndexOf('/') == item.length())
					json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append(entry(c));
			reply(ex, 200, json.append("]}").toString());
		} else
			reply(ex, 400, "unknown call");
	}

	/** An item as the library answers it: id (its path here), name, size, folder or file. */
	private String entry(String item) {
		byte[] data = files.get(item);
		return String.format("{\"id\":\"%s\",\"name\":\"%s\",\"size\":%d,\"lastModifiedDateTime\":\"2024-01-02T03:04:05Z\",%s}", item, item.substring(item.lastIndexOf('/') + 1),
				data == null ? 0 : data.length, data == null ? "\"folder\":{}" : "\"file\":{}");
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
