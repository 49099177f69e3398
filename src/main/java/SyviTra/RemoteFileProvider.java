package SyviTra;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The file manager's providers for the remote services. The services themselves cannot be had on
 * this machine, so each provider speaks the plain HTTP file protocol (WebDAV: GET, PUT, DELETE,
 * MKCOL, MOVE, PROPFIND) to the server of its current connection (ConnectionInfo host and port),
 * with its credential and secret as basic authentication. Bucket services keep their buckets as
 * the top folders: a bucket's objects are the files under it, keyed by their path in it. Failures
 * are ArgumentException: 605 not found (the item, or the folder to put it in), 608 already there, 610 any other refusal or an I/O error.
 */
class RemoteFileProvider extends CloudProvider {
	private static final Pattern RESPONSE = Pattern.compile("<(?:\\w+:)?response\\b.*?</(?:\\w+:)?response>", Pattern.DOTALL);
	private final ProviderCallback callback;
	/** Full path of each listed entry, and whether it is a folder. */
	private final Map<String, Boolean> itemCache = new HashMap<>();
	private final Vector<ObjectEntry> objects = new Vector<>();
	private String credential = "";
	private String secret = "";
	private String prefix = "";
	private boolean prefixFilter;
	private String delimiter = "";

	RemoteFileProvider(ProviderCallback callback, Object context) {
		super(context);
		this.callback = callback;
	}

	public void setCredential(String credential) {
		this.credential = credential;
	}

	public void setSecretKey(String secret) {
		this.secret = secret;
	}

	public void setAccount(String account) {
		setCredential(account);
	}

	public void setApplicationKey(String key) {
		setSecretKey(key);
	}

	public void setClientId(String id) {
		setCredential(id);
	}

	public void setClientSecret(String secret) {
		setSecretKey(secret);
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getPrefix() {
		return prefix;
	}

	/** A modification time in milliseconds as the file manager reads it. */
	public String formatTime(long millis) {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(millis));
	}

	public void setPrefixFilter(boolean prefixFilter) {
		this.prefixFilter = prefixFilter;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	public Map<String, Boolean> getItemCache() {
		return itemCache;
	}

	public Vector<ObjectEntry> getObjects() {
		return objects;
	}

	/** Listings come whole, so there is never a next page. */
	public String getNextMarker() {
		return "";
	}

	private String url(String path) {
		ConnectionInfo server = getCurrentConnection();
		if (server == null)
			throw new ArgumentException(604, "No server connection is set.");
		StringBuilder sb = new StringBuilder("http://").append(server.getHost()).append(':').append(server.getPort());
		for (String part : path.split("/"))
			if (part.length() > 0)
				sb.append('/').append(URLEncoder.encode(part, StandardCharsets.UTF_8).replace("+", "%20"));
		return sb.append(path.endsWith("/") && path.length() > 1 ? "/" : "").toString();
	}

	private HttpResponse<InputStream> send(String method, String path, byte[] body, String... headers) {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url(path)))
				.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofByteArray(body));
		if (credential.length() > 0)
			request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString((credential + ":" + secret).getBytes(StandardCharsets.UTF_8)));
		for (int i = 0; i < headers.length; i += 2)
			request.header(headers[i], headers[i + 1]);
		HttpResponse<InputStream> response;
		try {
			connected = true;
			response = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofInputStream());
		} catch (IOException e) {
			throw new ArgumentException(e, 610, method + " " + path + " failed: " + e.getMessage());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new ArgumentException(e, 602, "Interrupted.");
		} finally {
			connected = false;
		}
		int status = response.statusCode();
		if (status >= 300) {
			try (InputStream in = response.body()) {
				in.readAllBytes();
			} catch (IOException e) {
			}
			if (status == 404 || status == 409)
				throw new ArgumentException(605, (status == 404 ? "Item not found: " : "Parent folder not found: ") + path);
			throw new ArgumentException(status == 405 || status == 412 ? 608 : 610, method + " " + path + " failed with status " + status + ".");
		}
		return response;
	}

	private void call(String method, String path, String... headers) {
		try (InputStream in = send(method, path, null, headers).body()) {
			in.readAllBytes();
		} catch (IOException e) {
			throw new ArgumentException(e, 610, method + " " + path + " failed: " + e.getMessage());
		}
	}

	public boolean exists(String path) {
		if (itemCache.containsKey(path))
			return true;
		try {
			call("HEAD", path);
			return true;
		} catch (ArgumentException e) {
			if (e.getCode() == 605)
				return false;
			throw e;
		}
	}

	public boolean directoryExists(String path) {
		return exists(path);
	}

	public void createDirectory(String path) {
		call("MKCOL", path);
	}

	/** Creates the named folder in the parent folder. */
	public void createDirectory(String parent, String name) {
		createDirectory(parent.replaceAll("/+$", "") + "/" + name);
	}

	public void deleteFile(String path) {
		call("DELETE", path);
		itemCache.remove(path);
	}

	public void deleteDirectory(String path) {
		call("DELETE", path.endsWith("/") ? path : path + "/");
		itemCache.clear();
	}

	public void moveFile(String from, String to) {
		call("MOVE", from, "Destination", url(to), "Overwrite", overwrite ? "T" : "F");
	}

	/** The new name replaces the last part of the path. */
	public void renameFile(String path, String newName) {
		moveFile(path, path.substring(0, path.lastIndexOf('/') + 1) + newName);
	}

	public void downloadFile(String path) {
		HttpResponse<InputStream> response = send("GET", path, null, startByte > 0 ? new String[] { "Range", "bytes=" + startByte + "-" } : new String[0]);
		try (InputStream in = response.body()) {
			OutputStream out = outputStream != null ? outputStream
					: Files.newOutputStream(Paths.get(fileEvent.getPath()), startByte > 0 ? new StandardOpenOption[] { StandardOpenOption.CREATE, StandardOpenOption.APPEND }
							: new StandardOpenOption[] { StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE });
			try {
				copy(callback, in, out, 1, response.headers().firstValueAsLong("Content-Length").orElse(-1));
			} finally {
				if (out != outputStream)
					out.close();
			}
		} catch (IOException e) {
			throw new ArgumentException(e, 610, "Cannot download " + path + ": " + e.getMessage());
		}
	}

	public void uploadFile(String path) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = inputStream != null ? inputStream : Files.newInputStream(Paths.get(fileEvent.getPath()))) {
			copy(callback, in, body, 0, inputStream != null ? -1 : Files.size(Paths.get(fileEvent.getPath())));
		} catch (IOException e) {
			throw new ArgumentException(e, 610, "Cannot read the file to upload: " + e.getMessage());
		}
		try (InputStream in = send("PUT", path, body.toByteArray()).body()) {
			in.readAllBytes();
		} catch (IOException e) {
			throw new ArgumentException(e, 610, "Cannot upload " + path + ": " + e.getMessage());
		}
	}

	/** Uploads the named file into the parent folder. */
	public void uploadFile(String parent, String name) {
		uploadFile(parent.replaceAll("/+$", "") + "/" + name);
	}

	/** Without overwrite a file already there is refused with 608. */
	public void uploadFile(String path, boolean overwrite) {
		if (!overwrite && exists(path))
			throw new ArgumentException(608, "Item with the same name already exists.");
		uploadFile(path);
	}

	/** The server keeps the earlier content as a version; the file takes the new one. */
	public void uploadNewVersion(String path) {
		uploadFile(path);
	}

	public void listDirectory(String path) {
		listDirectory(path, false);
	}

	/** Reports the folder's entries, with recursive those of every folder under it too. */
	public void listDirectory(String path, boolean recursive) {
		String dir = path.length() == 0 ? "/" : path;
		for (String[] entry : propfind(dir, recursive)) {
			itemCache.put(entry[0], entry[1] != null);
			callback.dirList(entry[0].substring(dir.length()).replaceFirst("^/", ""), entry[1] != null, Long.parseLong(entry[2]), entry[3]);
		}
	}

	/** The entries under the folder: path, non-null when a folder, size and modification time. */
	Vector<String[]> propfind(String dir, boolean recursive) {
		String xml;
		try (InputStream in = send("PROPFIND", dir.endsWith("/") ? dir : dir + "/", null, "Depth", recursive ? "infinity" : "1").body()) {
			xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new ArgumentException(e, 610, "Cannot list " + dir + ": " + e.getMessage());
		}
		String self = dir.replaceAll("/+$", "");
		Vector<String[]> entries = new Vector<>();
		Matcher m = RESPONSE.matcher(xml);
		while (m.find()) {
			String r = m.group();
			String href = URLDecoder.decode(element(r, "href"), StandardCharsets.UTF_8).replaceFirst("^https?://[^/]+", "").replaceAll("/+$", "");
			if (href.equals(self))
				continue;
			boolean folder = r.matches("(?s).*<(\\w+:)?collection\\s*/>.*");
			String size = element(r, "getcontentlength");
			entries.add(new String[] { href, folder ? "" : null, size.isEmpty() ? "0" : size, element(r, "getlastmodified") });
		}
		return entries;
	}

	private static String element(String xml, String name) {
		Matcher m = Pattern.compile("<(?:\\w+:)?" + name + ">(.*?)</(?:\\w+:)?" + name + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1).trim() : "";
	}

	private String key(String key) {
		return "/" + container + "/" + key;
	}

	public void createBucket() {
		createDirectory("/" + container);
	}

	public void deleteBucket() {
		deleteDirectory("/" + container);
	}

	/** Reports each bucket as a folder. */
	public void listBuckets() {
		for (String[] entry : propfind("/", false))
			if (entry[1] != null)
				callback.dirList(entry[0].substring(1), true, 0, entry[3]);
	}

	/**
	 * Lists the objects of the bucket, with the prefix filter only those under the prefix, with
	 * the "/" delimiter only one level; each is reported and kept in getObjects.
	 */
	public void listObjects() {
		objects.clear();
		String base = "/" + container;
		String dir = prefixFilter && prefix.contains("/") ? base + "/" + prefix.substring(0, prefix.lastIndexOf('/')) : base;
		for (String[] entry : propfind(dir, delimiter.length() == 0)) {
			String key = entry[0].substring(base.length() + 1) + (entry[1] != null ? "/" : "");
			if (prefixFilter && !key.startsWith(prefix))
				continue;
			objects.add(new ObjectEntry(key));
			callback.dirList(key, entry[1] != null, Long.parseLong(entry[2]), entry[3]);
		}
	}

	public boolean objectExists(String key) {
		return exists(key(key));
	}

	/** Throws 605 when the object is not there. */
	public void getObjectInfo(String key) {
		call("HEAD", key(key));
	}

	public void getObject(String key) {
		downloadFile(key(key));
	}

	/** A key that ends in "/" is a folder. */
	public void putObject(String key) {
		if (key.endsWith("/"))
			createDirectory(key(key));
		else
			uploadFile(key(key));
	}

	public void deleteObject(String key) {
		deleteFile(key(key));
	}

	public void moveObject(String key, String destBucket, String destKey) {
		moveFile(key(key), "/" + destBucket + "/" + destKey);
	}

	public void renameObject(String key, String destPath) {
		moveFile(key(key), destPath);
	}
}
