package SyviTra;

/**
 * Helpers for the paths that statements name.
 */
public final class PathUtils {
	private PathUtils() {
	}

	/**
	 * The path without the single, double or back quotes around it, if it has a matching pair.
	 */
	public static String stripQuotes(String path) {
		if (path != null && path.length() >= 2 && "'\"`".indexOf(path.charAt(0)) >= 0 && path.charAt(path.length() - 1) == path.charAt(0)) {
			return path.substring(1, path.length() - 1);
		}
		return path;
	}

	/** The file manager's split of a path in two (see PathUtil.splitPath), into text holders. */
	public static void split(String path, AdditionalData first, AdditionalData second, boolean atFirst) {
		GrowableBuffer a = new GrowableBuffer();
		GrowableBuffer b = new GrowableBuffer();
		PathUtil.splitPath(path, a, b, atFirst);
		first.set(a.getText());
		second.set(b.getText());
	}
}
