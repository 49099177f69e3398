package SyviTra;

/**
 * An object of a bucket listing, by its key.
 */
public class ObjectEntry {
	private final String key;

	public ObjectEntry(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
