package SyviTra;

/**
 * Helpers for the slash-separated paths that address nodes of a tree.
 */
class XPathUtils {
	/** The path without surrounding white space and trailing slashes, so its last step names the leaf. */
	public static String clean(String path) {
		String res = path == null ? "" : path.trim();
		while (res.length() > 1 && res.endsWith("/"))
			res = res.substring(0, res.length() - 1);
		return res;
	}
}
