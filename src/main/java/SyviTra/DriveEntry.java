package SyviTra;

/**
 * One Google Drive file or folder (a Drive v3 "files" resource) as the Drive client (TreeBase)
 * reads it: id, name, MIME type, size, modification time and first parent.
 */
class DriveEntry {
	static final String FOLDER = "application/vnd.google-apps.folder";
	private String id = "";
	private String name = "";
	String mimeType = "";
	long size;
	String modifiedTime = "";
	String parent = "";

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

	boolean isFolder() {
		return FOLDER.equals(mimeType);
	}

	/** Takes the members of a files resource in JSON. */
	void read(JsonNode file) {
		for (JsonNode member : file.getChildren()) {
			String value = member.getType() == JsonNode.TYPE_VALUE ? StringUtils.unquote(member.getValue(), true) : "";
			switch (member.getName()) {
			case "id" -> id = value;
			case "name" -> name = value;
			case "mimeType" -> mimeType = value;
			case "size" -> size = Long.parseLong(value);
			case "modifiedTime" -> modifiedTime = value;
			case "parents" -> parent = member.getChildren().isEmpty() ? "" : StringUtils.unquote(member.getChildren().get(0).getValue(), true);
			default -> {
			}
			}
		}
	}
}
