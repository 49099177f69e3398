package SyviTra;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Vector;

/**
 * The file manager's SharePoint client over the SharePoint REST (Microsoft Graph) calls, sent to
 * the current connection's server (http://host:port) through the firewall as proxy: sites
 * (/sites?search=, /sites/{site}/sites, through SitesTable), a site's document libraries
 * (/sites/{site}/drives) and the resources of a library (/drives/{drive}/root:/path:/children,
 * .../content). The selected site, library (drive) and resource path or id address each call;
 * listed libraries and resources go to the callback while it is active. Failures are
 * ParseException: 605 not found, 608 already there, 610 any other refusal or an I/O error.
 */
abstract class SharePointClient extends CloudProvider {
	private final ProviderCallback callback;
	private final AdditionalData listSitesParams = new AdditionalData();
	private Vector sites = new Vector();
	private final Vector libraries = new Vector();
	private final Vector resources = new Vector();
	private String siteId = "";
	private String driveId = "";
	private String remotePath = "";
	private String remoteId = "";
	private String libraryPageMarker = "";
	private String resourcePageMarker = "";

	protected SharePointClient(Object connection, Object lineagePublisher) {
		super(lineagePublisher);
		this.callback = (ProviderCallback) connection;
		listSitesParams.setValue("?search=*");
	}

	/** Sets a "Name=Value" setting. */
	public String config(String setting) {
		int eq = setting.indexOf('=');
		return resolveProperty(new ConfigProperty(setting.substring(0, eq).trim(), setting.substring(eq + 1)));
	}

	@Override
	public String config(PropertyAccessor option) {
		return resolveProperty(new ConfigProperty(option.getName(), option.getValue()));
	}

	/** ListSitesParams: what follows "/sites" in the sites request. */
	protected String resolveProperty(ConfigProperty prop) throws ParseException {
		if (!prop.isNamed("ListSitesParams"))
			throw new ParseException(201, "Unknown configuration setting: " + prop.getName() + ".");
		if (prop.isRead())
			return listSitesParams.getValue();
		listSitesParams.setValue(prop.getValue());
		return "";
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setDriveId(String driveId) {
		this.driveId = driveId;
	}

	/** The resource's path in the library, "/a/b"; "" is the library's root folder. */
	public void setRemotePath(String remotePath) {
		this.remotePath = remotePath;
		this.remoteId = "";
	}

	/** The resource's id in the library, used instead of the path when set. */
	public void setRemoteId(String remoteId) {
		this.remoteId = remoteId;
	}

	public Vector getSites() {
		return sites;
	}

	public Vector getDocumentLibraries() {
		return libraries;
	}

	public Vector getResources() {
		return resources;
	}

	/** The resources of the last lookup, which a rename or move drops. */
	public Vector getItemCache() {
		return resources;
	}

	public String getLibraryPageMarker() {
		return libraryPageMarker;
	}

	public String getResourcePageMarker() {
		return resourcePageMarker;
	}

	protected static int lengthOf(String s) {
		return s == null ? 0 : s.length();
	}

	protected static int compare(String a, String b) {
		return a.compareTo(b);
	}

	protected static int compareIgnoreCase(String a, String b) {
		return a.compareToIgnoreCase(b);
	}

	/** The server's address and the firewall as proxy. */
	private ConnectionConfig settings() {
		ConnectionInfo server = getCurrentConnection();
		if (server == null)
			throw new ParseException(604, "No server connection is set.");
		ConnectionConfig config = new ConnectionConfig();
		config.setProperty("url", "http://" + server.getHost() + ":" + server.getPort());
		FirewallSettings firewall = getFirewall();
		if (firewall.getType() != 0) {
			config.setProperty("proxy_server", firewall.host);
			config.setProperty("proxy_port", String.valueOf(firewall.port));
			config.setProperty("proxy_user", firewall.user);
			config.setProperty("proxy_password", firewall.password);
		}
		return config;
	}

	/** Lists the sites that ListSitesParams asks for into getSites. */
	public void listSites() {
		SitesTable table = new SitesTable(this, settings());
		table.handleProperty(new PropertyAccessor("ListSitesParams", listSitesParams.getValue()));
		table.loadSites();
		sites = table.getSites();
	}

	/** Reports a site as a folder. */
	protected void addSiteEntry(String id, String title, String url) {
		if (callback.isActive())
			callback.dirList(title, true, 0, "");
	}

	/** Reads the next page of the site's libraries, the first when there is no page marker. */
	public void listDocumentLibraries() {
		if (libraryPageMarker.isEmpty())
			libraries.clear();
		JsonReader json = json(send("GET", libraryPageMarker.isEmpty() ? "/sites/" + siteId + "/drives" : libraryPageMarker, null, null));
		for (int i = 1; json.trySetXPath("/json/value/[" + i + "]"); i++) {
			LibraryInfo library = new LibraryInfo(text(json, "/json/value/[" + i + "]/id"), text(json, "/json/value/[" + i + "]/name"));
			libraries.add(library);
			if (callback.isActive())
				callback.dirList(library.getName(), true, 0, text(json, "/json/value/[" + i + "]/lastModifiedDateTime"));
		}
		libraryPageMarker = text(json, "/json/@odata.nextLink");
	}

	/** Reads the next page of the selected folder's resources, the first when there is no page marker. */
	public void listResources() {
		if (resourcePageMarker.isEmpty())
			resources.clear();
		JsonReader json = json(send("GET", resourcePageMarker.isEmpty() ? item() + "/children" : resourcePageMarker, null, null));
		for (int i = 1; json.trySetXPath("/json/value/[" + i + "]"); i++) {
			ResourceInfo resource = resource(json, "/json/value/[" + i + "]");
			resources.add(resource);
			if (callback.isActive())
				callback.dirList(resource.getName(), resource.isFolder(), resource.getSize(), resource.getModified());
		}
		resourcePageMarker = text(json, "/json/@odata.nextLink");
	}

	/** Reads the selected resource into getResources. */
	public void getResource() {
		JsonReader json = json(send("GET", item(), null, null));
		resources.clear();
		resources.add(resource(json, "/json"));
	}

	/** Sends the name of the first of getResources as the selected resource's new name. */
	public void updateResource() {
		send("PATCH", item(), "{\"name\":\"" + escape(((ResourceInfo) resources.get(0)).getName()) + "\"}", "application/json");
	}

	public void deleteResource() {
		send("DELETE", item(), null, null);
	}

	/** Creates the named folder in the selected folder. */
	public void createFolder(String name) {
		send("POST", item() + "/children", "{\"name\":\"" + escape(name) + "\",\"folder\":{},\"@microsoft.graph.conflictBehavior\":\"fail\"}", "application/json");
	}

	/** Copies the selected resource under the name into the folder first in getResources, in the drive. */
	public void copyResource(String targetDriveId, String name) {
		String parentId = ((ResourceInfo) resources.get(0)).getId();
		send("POST", item() + "/copy", "{\"parentReference\":{\"driveId\":\"" + escape(targetDriveId) + "\",\"id\":\"" + escape(parentId) + "\"},\"name\":\"" + escape(name) + "\"}",
				"application/json");
	}

	/** Writes the selected resource's content to the output stream, or else to the file event's path. */
	public void downloadResource() {
		byte[] data = sendBytes("GET", item() + "/content", null, null);
		try {
			OutputStream out = outputStream != null ? outputStream
					: Files.newOutputStream(Paths.get(fileEvent.getPath()), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE);
			try {
				copy(callback, new ByteArrayInputStream(data, (int) Math.min(startByte, data.length), data.length), out, 1, data.length);
			} finally {
				if (out != outputStream)
					out.close();
			}
		} catch (IOException e) {
			throw new ParseException(e, 610, "Cannot download: " + e.getMessage());
		}
	}

	/** Uploads the input stream, or else the file event's file, under the name into the selected folder. */
	public void uploadFile(String name) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = inputStream != null ? inputStream : Files.newInputStream(Paths.get(fileEvent.getPath()))) {
			copy(callback, in, body, 0, inputStream != null ? -1 : Files.size(Paths.get(fileEvent.getPath())));
		} catch (IOException e) {
			throw new ParseException(e, 610, "Cannot read the file to upload: " + e.getMessage());
		}
		String path = "/drives/" + driveId + "/root:" + remotePath + "/" + name + ":/content?@microsoft.graph.conflictBehavior=" + (overwrite ? "replace" : "fail");
		sendBytes("PUT", path, body.toByteArray(), "application/octet-stream");
	}

	/** The selected resource's address: by id, by path, or the library's root folder. */
	private String item() {
		String drive = "/drives/" + driveId;
		if (!remoteId.isEmpty())
			return drive + "/items/" + remoteId;
		return remotePath.isEmpty() ? drive + "/root" : drive + "/root:" + remotePath + ":";
	}

	private ResourceInfo resource(JsonReader json, String path) {
		String size = text(json, path + "/size");
		return new ResourceInfo(text(json, path + "/id"), text(json, path + "/name"), json.trySetXPath(path + "/folder"), size.isEmpty() ? 0 : Long.parseLong(size),
				text(json, path + "/lastModifiedDateTime"), driveId);
	}

	private static String text(JsonReader json, String path) {
		if (!json.trySetXPath(path))
			return "";
		return json.getElementType() == 2 ? StringUtils.unquote(json.getText(), true) : json.getText();
	}

	private static String escape(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static JsonReader json(byte[] answer) {
		JsonReader json = new JsonReader();
		json.setInputData(new String(answer, StandardCharsets.UTF_8));
		try {
			json.parse();
		} catch (ConfigException e) {
			throw new ParseException(e, 610, "Invalid answer: " + e.getMessage());
		}
		return json;
	}

	private byte[] send(String method, String path, String body, String contentType) {
		return sendBytes(method, path, body == null ? null : body.getBytes(StandardCharsets.UTF_8), contentType);
	}

	/** Sends the request to the path, or to a full address such as a page marker, and returns the answer. */
	private byte[] sendBytes(String method, String path, byte[] body, String contentType) {
		ConnectionConfig config = settings();
		HttpRequestBuilder request = new HttpRequestBuilder(config, null);
		request.setUrl(path.startsWith("http") ? path : config.getProperty("url") + path);
		request.setHeader("Accept", "application/json");
		if (contentType != null)
			request.setContentType(contentType);
		try (HttpCall call = new HttpCall(request, true)) {
			if (body != null)
				call.setBody(body);
			connected = true;
			HttpExecutor executor = new HttpExecutor();
			executor.send(call, method);
			return executor.getResponseBytes();
		} catch (HttpStatusException e) {
			int status = e.getStatus();
			throw new ParseException(e, status == 404 ? 605 : status == 409 ? 608 : 610, method + " " + path + " failed with status " + status + ".");
		} catch (ParseException e) {
			throw e;
		} catch (Exception e) {
			throw new ParseException(e, 610, method + " " + path + " failed: " + e.getMessage());
		} finally {
			connected = false;
		}
	}
}

/** A document library (drive) of a site: its id and name. */
class LibraryInfo {
	private final String id;
	private final String name;

	LibraryInfo(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

/** A file or folder in a document library, with the id of its library (drive). */
class ResourceInfo {
	private final String id;
	private String name;
	private final boolean folder;
	private final long size;
	private final String modified;
	private final String driveId;

	ResourceInfo(String id, String name, boolean folder, long size, String modified, String driveId) {
		this.id = id;
		this.name = name;
		this.folder = folder;
		this.size = size;
		this.modified = modified;
		this.driveId = driveId;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isFolder() {
		return folder;
	}

	public long getSize() {
		return size;
	}

	public String getModified() {
		return modified;
	}

	public String getDriveId() {
		return driveId;
	}
}

/**
 * Carries the events of the SharePoint provider (SharePointPathResolver) to the file manager;
 * listings are not reported while the provider resolves a path.
 */
class SharePointCallback extends ProviderCallback {
	SharePointCallback(FileEventListener listener) {
		super(listener);
	}

	@Override
	protected boolean isActive() {
		return super.isActive() && !((SharePointPathResolver) provider).filtering;
	}
}
