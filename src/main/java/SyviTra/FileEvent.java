package SyviTra;

/**
 * The local file of a file manager transfer (FileEventListener): a download with no output stream
 * is written to its path, an upload with no input stream read from it.
 */
public class FileEvent {
	private String path = "";

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path == null ? "" : path;
	}

	/** The length of the path; 0 when no local file is set. */
	public int length() {
		return path.length();
	}

	public void copyFrom(FileEvent other) {
		setPath(other.getPath());
	}

	public void clear() {
		path = "";
	}
}
