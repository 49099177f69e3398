package SyviTra;

import java.util.Vector;

/**
 * A component that sends REST requests and reads the JSON answer, to which the cursor methods
 * (pathExists, selectPath, childCount, selectChild, currentText) then point by path, "/json/a/[1]/b"
 * with 1-based indexes. Requests go to the params' "url" property followed by the request path,
 * through the params' proxy settings (see HttpExecutor). The rows, columns and resource events of
 * a listing are kept by the subclass.
 */
public abstract class JsonRestClient {
	protected final Object parent;
	protected final ConnectionConfig config;
	/** Name and value of each resource column, flat: name at 2n, value at 2n + 1. */
	protected Vector<String> resourceColumns = new Vector<>();
	/** Column name and value of each resource column that was given a value. */
	protected Vector<String> resourceValues = new Vector<>();
	protected boolean includeResourceColumns;
	private String searchText = "";
	private int mode;
	private String lastPath;
	private int lastMethod;
	private String lastBody;
	private JsonReader reader;

	protected JsonRestClient(Object parent, Object params) {
		this.parent = parent;
		this.config = params instanceof ConnectionConfig ? (ConnectionConfig) params : new ConnectionConfig();
	}

	public abstract Vector getItems();

	public abstract Vector getColumns();

	protected abstract void addRow(SessionSettings item);

	protected abstract void clearRows();

	protected abstract void addColumn(ColumnDef col);

	protected abstract void clearColumns();

	protected abstract int getColumnCount();

	protected abstract ColumnDef getColumn(int index);

	protected abstract void fireResourceEvent(String key, String value, String location, int pos, String item, String data);

	public void setSearchText(String searchText) {
		this.searchText = searchText == null ? "" : searchText;
	}

	public String getSearchText() {
		return searchText;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/** Drops the last answer and the search text and the resource columns. */
	public void resetComponent() {
		reader = null;
		lastPath = null;
		searchText = "";
		resourceColumns.clear();
		resourceValues.clear();
		includeResourceColumns = false;
	}

	/** Sends the last request again. */
	public void reload() {
		if (lastPath == null)
			throw new ParseException(604, "No request has been sent.");
		sendRequest(lastPath, lastMethod, lastBody);
	}

	protected String handleProperty(PropertyAccessor prop) throws ParseException {
		throw new ParseException(201, "Unknown property.");
	}

	/** Sends the request; method 1 is GET, any other method POST with the body. */
	protected void sendRequest(String path, int method, String body) {
		lastPath = path;
		lastMethod = method;
		lastBody = body;
		HttpRequestBuilder request = new HttpRequestBuilder(config, null);
		String url = config.getProperty("url");
		request.setUrl((url == null ? "" : url.replaceAll("/+$", "")) + path);
		request.setHeader("Accept", "application/json");
		try (HttpCall call = new HttpCall(request, true)) {
			if (method != 1) {
				request.setContentType("application/json");
				call.setBody(body);
			}
			JsonReader json = new JsonReader();
			json.setInputData(new HttpExecutor().send(call, method == 1 ? "GET" : "POST"));
			json.parse();
			reader = json;
		} catch (ParseException e) {
			throw e;
		} catch (Exception e) {
			throw new ParseException(e, 600, "Request to " + request.getUrl() + " failed: " + e.getMessage());
		}
	}

	private JsonReader answer() {
		if (reader == null)
			throw new ParseException(604, "No response has been received.");
		return reader;
	}

	protected boolean pathExists(String path) {
		return answer().trySetXPath(path);
	}

	protected void selectPath(String path) {
		answer().setXPath(path);
	}

	protected int childCount() {
		return answer().getChildCount();
	}

	/** Moves to the child path under the element path; false when there is none. */
	protected boolean selectChild(String path, String child) {
		return answer().trySetXPath(path + child);
	}

	/** The current element's text, strings unquoted. */
	protected String currentText() {
		String text = answer().getText();
		return answer().getElementType() == 2 ? StringUtils.unquote(text, true) : text;
	}
}
