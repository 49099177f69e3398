package SyviTra;

/**
 * JSON paths as users write them ("$.items[x].price", "items[0]") in the dotted form JsonReader
 * selects by ("$.items.[x].price", "$.items.[0]").
 */
public class JsonPaths {
	/** No path is the document's root; "$." goes before a path without it and "." before each "[". */
	public static String normalize(String path) {
		if (path == null || path.trim().isEmpty())
			return "$";
		path = path.trim();
		if (!path.startsWith("$"))
			path = path.startsWith("[") ? "$" + path : "$." + path;
		return path.replaceAll("(?<!\\.)\\[", ".[");
	}
}
