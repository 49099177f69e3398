package SyviTra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The file manager's Google Drive client: the Drive v3 REST calls by id (files list in pages with
 * the params' query, get, create a folder, multipart upload, rename, move, download, delete) that
 * the path-to-id cache of its subclass (FolderTreeCache) builds on. Requests go to
 * https://www.googleapis.com with connectionSettings.sessionToken as the bearer token; when a
 * connection is set it is the HTTP proxy, reached in plain HTTP. Options (config): Mode (2 takes
 * the folder CurrentPath as "/", 3 shows it as "/name" beside the drive's root) and CurrentPath.
 * Failures are ArgumentException: 605 not found, 610 any other refusal or an I/O error.
 */
abstract class TreeBase extends CloudProvider {
	private static final String API = "https://www.googleapis.com/drive/v3/files";
	private static final String LIST_FIELDS = "nextPageToken,files(id,name,mimeType,size,modifiedTime,parents)";
	private final ProviderCallback callback;
	private final Map<String, String> params = new LinkedHashMap<>();
	private final Vector entries = new Vector();
	private final Vector pathParts = new Vector();
	/** Name of each listed entry, and whether it is a folder. */
	private final Map<String, Boolean> itemCache = new HashMap<>();
	private String nextToken = "";
	private int pageSize;
	private boolean includeTrashed;
	private int mode;
	private String currentPath = "";

	protected TreeBase(Object handle, Object parentHandle) {
		super(parentHandle);
		this.callback = (ProviderCallback) handle;
	}

	/** Receives the local file a download was written to. */
	protected abstract void onEvent(FileEvent event);

	@Override
	public String config(PropertyAccessor option) throws ArgumentException {
		if (option.matches("Mode")) {
			if (option.isGet())
				return String.valueOf(mode);
			mode = Integer.parseInt(option.getValue().trim());
			return "";
		} else if (option.matches("CurrentPath")) {
			if (option.isGet())
				return currentPath;
			currentPath = option.getValue();
			return "";
		}
		return super.config(option);
	}

	public int getMode() {
		return mode;
	}

	public String getCurrentPath() {
		return currentPath;
	}

	/** The length of the text, 0 for none. */
	public int countEntries(String text) {
		return text == null ? 0 : text.length();
	}

	/** Points the client at the folder with the id; getPathParts then holds it. */
	public void setPath(String id) {
		DriveEntry folder = new DriveEntry();
		fetchEntry(id, "id,name", folder);
		pathParts.clear();
		pathParts.add(new DriveParent(folder.getId(), folder.getName()));
	}

	public Vector getPathParts() {
		return pathParts;
	}

	public Vector getEntries() {
		return entries;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void putParam(String name, String value) {
		params.put(name, value);
	}

	public String getNextToken() {
		return nextToken;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setIncludeTrashed(boolean includeTrashed) {
		this.includeTrashed = includeTrashed;
	}

	public Map<String, Boolean> getItemCache() {
		return itemCache;
	}

	/** Fills the entry with the fields of the file with the id ("root" for the drive's root). */
	public void fetchEntry(String id, String fields, DriveEntry entry) {
		entry.read(json(send("GET", API + "/" + id + "?fields=" + encode(fields), null, null)));
	}

	/**
	 * Lists the next page of the files the params' query selects into getEntries and reports each
	 * through the callback while it is active; getNextToken is empty after the last page.
	 */
	public void loadPage() {
		StringBuilder url = new StringBuilder(API).append("?fields=").append(encode(LIST_FIELDS));
		if (pageSize > 0)
			url.append("&pageSize=").append(Math.min(pageSize, 1000));
		for (Map.Entry<String, String> p : params.entrySet()) {
			String value = p.getKey().equals("q") && !includeTrashed && !p.getValue().contains("trashed") ? p.getValue() + " and trashed=false" : p.getValue();
			url.append('&').append(p.getKey()).append('=').append(encode(value));
		}
		JsonNode page = json(send("GET", url.toString(), null, null));
		entries.clear();
		nextToken = "";
		for (JsonNode member : page.getChildren()) {
			if (member.getName().equals("nextPageToken"))
				nextToken = StringUtils.unquote(member.getValue(), true);
			else if (member.getName().equals("files"))
				for (JsonNode file : member.getChildren()) {
					DriveEntry entry = new DriveEntry();
					entry.read(file);
					entries.add(entry);
					itemCache.put(entry.getName(), entry.isFolder());
					if (callback.isActive())
						callback.dirList(entry.getName(), entry.isFolder(), entry.size, entry.modifiedTime);
				}
		}
		if (nextToken.length() > 0)
			params.put("pageToken", nextToken);
		else
			params.remove("pageToken");
	}

	/** Downloads the file with the id to the output stream, else to the local file (the file event's when empty). */
	public void update(String id, String localFile) {
		byte[] data = send("GET", API + "/" + id + "?alt=media", null, null);
		try {
			String path = localFile.length() > 0 ? localFile : fileEvent.getPath();
			OutputStream out = outputStream != null ? outputStream : Files.newOutputStream(Paths.get(path));
			try {
				copy(callback, new java.io.ByteArrayInputStream(data), out, 1, data.length);
			} finally {
				if (out != outputStream) {
					out.close();
					FileEvent written = new FileEvent();
					written.setPath(path);
					onEvent(written);
				}
			}
		} catch (IOException e) {
			throw new ArgumentException(e, 610, "Cannot download " + id + ": " + e.getMessage());
		}
	}

	public void deleteFile(String id) {
		send("DELETE", API + "/" + id, null, null);
	}

	/** Drive deletes a folder with everything in it. */
	public void deleteFolder(String id) {
		deleteFile(id);
	}

	/** Creates the named folder in the folder with the parent id and returns the new folder's id. */
	public String copyName(String name, String parentId) {
		String body = "{\"name\":" + quote(name) + ",\"mimeType\":\"" + DriveEntry.FOLDER + "\",\"parents\":[" + quote(parentId) + "]}";
		return created(send("POST", API + "?fields=id", "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8)));
	}

	/** Sends the name of the first of getEntries to the file with the id. */
	public void selectDirectory(String id) {
		String body = "{\"name\":" + quote(((DriveEntry) entries.get(0)).getName()) + "}";
		send("PATCH", API + "/" + id + "?fields=id", "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Uploads the input stream, else the local file (the file event's when empty), as a file with
	 * the name in the folder that is the first of getEntries, and returns the new file's id.
	 */
	public String translateName(String name, String localFile) {
		String parentId = ((DriveEntry) entries.get(0)).getId();
		String path = localFile.length() > 0 ? localFile : fileEvent.getPath();
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		try (InputStream in = inputStream != null ? inputStream : Files.newInputStream(Paths.get(path))) {
			copy(callback, in, data, 0, inputStream != null ? -1 : Files.size(Paths.get(path)));
		} catch (IOException e) {
			throw new ArgumentException(e, 610, "Cannot read the file to upload: " + e.getMessage());
		}
		String boundary = "drive" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String head = "--" + boundary + "\r\nContent-Type: application/json; charset=UTF-8\r\n\r\n{\"name\":" + quote(name) + ",\"parents\":[" + quote(parentId) + "]}\r\n--"
				+ boundary + "\r\nContent-Type: application/octet-stream\r\n\r\n";
		body.writeBytes(head.getBytes(StandardCharsets.UTF_8));
		body.writeBytes(data.toByteArray());
		body.writeBytes(("\r\n--" + boundary + "--").getBytes(StandardCharsets.UTF_8));
		return created(send("POST", "https://www.googleapis.com/upload/drive/v3/files?uploadType=multipart&fields=id", "multipart/related; boundary=" + boundary, body.toByteArray()));
	}

	/** Moves the file with the id into the folder with the parent id under the name; returns its id. */
	public String moveEntry(String id, String name, String parentId) {
		DriveEntry entry = new DriveEntry();
		fetchEntry(id, "id,parents", entry);
		String body = "{\"name\":" + quote(name) + "}";
		return created(send("PATCH", API + "/" + id + "?fields=id&addParents=" + encode(parentId) + "&removeParents=" + encode(entry.parent), "application/json; charset=UTF-8",
				body.getBytes(StandardCharsets.UTF_8)));
	}

	private String created(byte[] reply) {
		DriveEntry entry = new DriveEntry();
		entry.read(json(reply));
		return entry.getId();
	}

	private static JsonNode json(byte[] reply) {
		JsonReader reader = new JsonReader();
		reader.setInputData(new String(reply, StandardCharsets.UTF_8));
		try {
			return reader.parse("/json");
		} catch (ConfigException e) {
			throw new ArgumentException(e, 610, "Bad answer from Google Drive: " + e.getMessage());
		}
	}

	private static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
	}

	private static String quote(String text) {
		return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}

	private byte[] send(String method, String url, String contentType, byte[] body) {
		ConnectionInfo proxy = getCurrentConnection();
		HttpClient.Builder client = HttpClient.newBuilder();
		if (proxy != null) {
			client.proxy(ProxySelector.of(new InetSocketAddress(proxy.getHost(), proxy.getPort())));
			url = "http" + url.substring(5);
		}
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url)).method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofByteArray(body));
		if (connectionSettings != null && connectionSettings.sessionToken != null)
			request.header("Authorization", "Bearer " + connectionSettings.sessionToken);
		if (contentType != null)
			request.header("Content-Type", contentType);
		HttpResponse<byte[]> response;
		try {
			connected = true;
			response = client.build().send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
		} catch (IOException e) {
			throw new ArgumentException(e, 610, method + " " + url + " failed: " + e.getMessage());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new ArgumentException(e, 602, "Interrupted.");
		} finally {
			connected = false;
		}
		if (response.statusCode() >= 300)
			throw new ArgumentException(response.statusCode() == 404 ? 605 : 610, method + " " + url + " failed with status " + response.statusCode() + ": "
					+ new String(response.body(), StandardCharsets.UTF_8));
		return response.body();
	}
}
