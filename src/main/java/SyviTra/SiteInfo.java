package SyviTra;

/**
 * A site as a sites listing returns it: its id, name, web address and display name.
 */
public class SiteInfo {
	private String id = "";
	private String name = "";
	private String webUrl = "";
	private String displayName = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/** The site's title, its display name. */
	public String getTitle() {
		return displayName;
	}

	public String getUrl() {
		return webUrl;
	}
}
