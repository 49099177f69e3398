package SyviTra;

/**
 * One entry of a file manager listing (FileEventListener.fireDirList): path, modification time as
 * formatted, whether it exists, size and the provider's normalized name.
 */
public class DirEntry {
	private final String path;
	private final String modifiedTime;
	private final boolean exists;
	private final long size;
	private final String normalizedFileName;

	public DirEntry(String path, String modifiedTime, boolean exists, long size, String normalizedFileName) {
		this.path = path;
		this.modifiedTime = modifiedTime;
		this.exists = exists;
		this.size = size;
		this.normalizedFileName = normalizedFileName;
	}

	public String getNormalizedFileName() {
		return normalizedFileName;
	}
}
